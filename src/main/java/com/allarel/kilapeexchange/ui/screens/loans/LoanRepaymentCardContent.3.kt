package com.allarel.kilapeexchange.ui.screens.loans

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.allarel.kilapeexchange.ui.theme.InfoBlue
import com.allarel.kilapeexchange.ui.theme.SuccessGreen
import com.allarel.kilapeexchange.ui.theme.WarningYellow

/**
 * Content of the payment proof card on the loan repayment screen.
 */
@Composable
internal fun ColumnScope.LoanRepaymentCardContent(
    paymentDescription: MutableState<String>,
    hasProofImage: MutableState<Boolean>,
) {
    // Both states are owned by the caller, so the typed description and the attach flag survive
    // this composable leaving composition. Writes here also recompose anything else reading them.
    Column(
        modifier =
            Modifier.padding(
                20.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The icon is decorative and its meaning comes from the title beside it, so it has no
            // content description.
            Icon(
                imageVector = Icons.Default.Image,
                contentDescription = null,
                tint = InfoBlue,
            )
            Spacer(
                modifier = Modifier.width(
                    8.dp,
                ),
            )
            Text(
                text = "Comprovante de Pagamento",
                fontSize = 18.sp,
                color = Color.Black,
                fontWeight = FontWeight.Bold,
            )
        }
        // The "required" hint is only text. Nothing here blocks on a missing proof, so the caller
        // must check hasProofImage before it accepts a repayment.
        Text(
            text = "Obrigatório: Foto ou PDF do comprovante",
            fontSize = 13.sp,
            color = WarningYellow,
        )

        // The matching 16 dp spacers above and below give the divider even spacing.
        Spacer(
            modifier = Modifier.height(
                16.dp,
            ),
        )

        // Divider
        HorizontalDivider()

        Spacer(
            modifier = Modifier.height(
                16.dp,
            ),
        )

        // Descrição do comprovante
        OutlinedTextField(
            value = paymentDescription.value,
            onValueChange = {
                paymentDescription.value = it
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Descrição do comprovante (opcional)") },
            placeholder = {
                Text(
                    "Ex: Transferência realizada às 15:30 do dia 02/03/2026",
                )
            },
            shape = RoundedCornerShape(12.dp),
        )

        Spacer(
            modifier = Modifier.height(
                16.dp,
            ),
        )

        // Botão para anexar comprovante
        if (!hasProofImage.value) {
            // The button shows only while hasProofImage is false. A click only sets the flag,
            // which swaps this branch for the confirmation row below. No file data is stored here,
            // so the Boolean is the whole attachment state.
            OutlinedButton(
                onClick = {
                    // Simular anexação de imagem
                    hasProofImage.value = true
                },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(
                            120.dp,
                        ),
                shape = RoundedCornerShape(
                    12.dp,
                ),
                border =
                    ButtonDefaults.outlinedButtonBorder.copy(
                        brush =
                            Brush.horizontalGradient(
                                listOf(
                                    InfoBlue.copy(
                                        alpha = 0.3f,
                                    ),
                                    InfoBlue.copy(
                                        alpha = 0.3f,
                                    ),
                                ),
                            ),
                    ),
            ) {
                // A nested column stacks the icon and two labels, because the button's own content
                // slot lays its children out in a row.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        imageVector = Icons.Default.AddAPhoto,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "Anexar Comprovante",
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = "Foto ou PDF",
                        fontSize = 12.sp,
                        color = Color.Black,
                    )
                }
            }
        } else {
            // Comprovante anexado
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(
                            SuccessGreen.copy(
                                alpha = 0.1f,
                            ),
                            RoundedCornerShape(
                                8.dp,
                            ),
                        )
                        .padding(
                            12.dp,
                        ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The check icon and message use the same SuccessGreen as the 10% alpha
                // background, so the row reads as one success state.
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = SuccessGreen,
                )
                Spacer(
                    modifier = Modifier.width(
                        8.dp,
                    ),
                )
                Text(
                    text = "Comprovante anexado com sucesso!",
                    fontSize = 14.sp,
                    color = SuccessGreen,
                    fontWeight = FontWeight.Medium,
                )
            }

            Spacer(
                modifier = Modifier.height(
                    12.dp,
                ),
            )

            // Clearing the flag brings back the attach button. The description in
            // paymentDescription is left as it is, so removing the proof does not wipe the text.
            TextButton(
                onClick = {
                    hasProofImage.value = false
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The 18 dp icon and 4 dp gap keep the delete icon in scale with the text button's
                // smaller label.
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(
                    modifier = Modifier.width(
                        4.dp,
                    ),
                )
                Text("Remover comprovante")
            }
        }
    }
}
