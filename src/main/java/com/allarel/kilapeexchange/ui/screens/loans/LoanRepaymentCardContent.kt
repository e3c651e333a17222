/*
 * Renders three card bodies for the loan repayment screen, each a composable extension on
 * ColumnScope that draws into a column the caller provides. DaysLateCardContent reads and writes a
 * caller-owned MutableIntState for the number of late days through a minus button, a plus button
 * and a slider, and all three keep it within 0..365. TotalToPayCardContent only displays values:
 * it takes a total that is already computed and a plain day count, then picks a status badge from
 * those and the loan's VIP flag. PaymentProofCardContent edits a description string and flips a
 * boolean that swaps an attach button for an attached state. All state is hoisted, so each write
 * recomposes the card from the new values.
 */
package com.allarel.kilapeexchange.ui.screens.loans

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.allarel.kilapeexchange.ui.theme.InfoBlue
import com.allarel.kilapeexchange.ui.theme.KilapeRed
import com.allarel.kilapeexchange.ui.theme.RubPurple
import com.allarel.kilapeexchange.ui.theme.SuccessGreen
import com.allarel.kilapeexchange.ui.theme.WarningYellow

/**
 * Lets the user pick how many days the payment is late. The value lives in daysLate, which the
 * caller owns, so every edit made here is visible to any other reader of that state. Three inputs
 * write it. The minus button decrements only while the value is above 0 and is disabled at 0. The
 * plus button increments only while the value is below 365. The slider writes it.toInt(), which
 * truncates, so a drag to 12.8 stores 12. Every path therefore keeps the value in 0..365.
 */
@Composable
internal fun ColumnScope.DaysLateCardContent(
    loan: LoanData,
    daysLate: MutableIntState
) {
    // The card frame is a faint blue-to-purple gradient inside a 1.5 dp blue border with 20 dp
    // rounded corners. Another 20 dp of inner padding comes before the header row, counter row and
    // slider, which stack from the top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.linearGradient(
                    colors = listOf(
                        InfoBlue.copy(alpha = 0.05f),
                        RubPurple.copy(alpha = 0.05f)
                    )
                )
            )
            .border(
                1.5.dp,
                InfoBlue.copy(alpha = 0.2f),
                RoundedCornerShape(20.dp)
            )
            .padding(20.dp),
        contentAlignment = Alignment.TopStart,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                        content = {
                            Text(
                                "Dias de Atraso",
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color.Black
                            )

                            if (loan.isVIP) {
                                // The badge appears only when loan.isVIP is true. The outer Row
                                // uses SpaceBetween, so the badge sits at the right edge opposite
                                // the title. Without it, the title stands alone at the start. The
                                // star icon passes null as its content description, so the "VIP"
                                // text beside it is what screen readers announce.
                                Row(
                                    modifier = Modifier
                                        .background(
                                            RubPurple.copy(alpha = 0.1f),
                                            RoundedCornerShape(8.dp)
                                        )
                                        .padding(horizontal = 12.dp, vertical = 6.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically,
                                    content = {
                                        Icon(
                                            Icons.Default.Star,
                                            null,
                                            modifier = Modifier.size(14.dp),
                                            tint = RubPurple
                                        )
                                        Spacer(Modifier.width(6.dp))
                                        Text(
                                            "VIP",
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Bold,
                                            color = RubPurple
                                        )
                                    }
                                )
                            }
                        })

                    Spacer(Modifier.height(20.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        content = {
                            IconButton(
                                onClick = { if (daysLate.intValue > 0) daysLate.intValue-- },
                                enabled = daysLate.intValue > 0,
                                modifier = Modifier
                                    .size(60.dp)
                                    .background(
                                        if (daysLate.intValue > 0)
                                            KilapeRed.copy(
                                                alpha = 0.1f
                                            )
                                        else Color.Gray.copy(alpha = 0.1f),
                                        CircleShape
                                    ),
                                content = { DecreaseIconContent(daysLate) }
                            )

                            Column(
                                modifier = Modifier.widthIn(120.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                                content = {
                                    Text(
                                        "${daysLate.intValue}",
                                        fontSize = 56.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = Color.Black
                                    )
                                    Text(
                                        text = when (daysLate.intValue) {
                                            // The caption under the big number follows the count.
                                            // 0 reads as no delay, exactly 1 uses the singular,
                                            // and any other value builds the plural from the
                                            // number, so 2 shows "2 dias" and 365 shows "365
                                            // dias".
                                            0 -> "Nenhum atraso"
                                            // The slider and both buttons write the same state, so
                                            // this caption and the big number change on every step
                                            // of a drag, not only when the thumb is released.
                                            1 -> "1 dia"
                                            else -> "${daysLate.intValue} dias"
                                        },
                                        fontSize = 14.sp,
                                        color = Color.Gray,
                                        fontWeight = FontWeight.Medium
                                    )
                                }
                            )

                            IconButton(
                                onClick = { if (daysLate.intValue < 365) daysLate.intValue++ },
                                modifier = Modifier
                                    .size(60.dp)
                                    .background(InfoBlue.copy(alpha = 0.1f), CircleShape),
                                content = IncreaseIconContent
                            )
                        })

                    Spacer(Modifier.height(20.dp))

                    Slider(
                        value = daysLate.intValue.toFloat(),
                        onValueChange = { daysLate.intValue = it.toInt() },
                        valueRange = 0f..365f,
                        colors = SliderDefaults.colors(
                            thumbColor = InfoBlue,
                            activeTrackColor = InfoBlue
                        )
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                        content = {

                            Text(
                                "0 dias",
                                fontSize = 12.sp,
                                color = Color.Gray
                            )
                            Text(
                                "365 dias",
                                fontSize = 12.sp,
                                color = Color.Gray
                            )
                        })
                }
            )
        }
    )
}

/**
 * Shows the amount to pay and a one-line status. It computes nothing about money: it formats
 * totalAmount as given and labels it with loan.currency. daysLate here is a plain Int rather than
 * a state holder, so the card changes only when the caller recomposes it with new arguments.
 */
@Composable
internal fun ColumnScope.TotalToPayCardContent(
    loan: LoanData,
    totalAmount: Double,
    daysLate: Int
) {
    // A green gradient fill sits inside a 2 dp border that has its own gradient, fading from half
    // to one fifth opacity. The corners are 20 dp and the inner padding is 24 dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        SuccessGreen.copy(alpha = 0.05f),
                        SuccessGreen.copy(alpha = 0.1f)
                    )
                )
            )
            .border(
                width = 2.dp,
                brush = Brush.linearGradient(
                    colors = listOf(
                        SuccessGreen.copy(alpha = 0.5f),
                        SuccessGreen.copy(alpha = 0.2f)
                    )
                ),
                shape = RoundedCornerShape(20.dp)
            )
            .padding(24.dp)
    ) {
        // Stacks the header, a divider framed by two spacers, the centred amount with its
        // currency, and the status badge at the bottom.
        Column {
            // The header row is not full width, so the 24 dp icon and the title hug the start edge
            // and are centred vertically on each other.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Verified,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = SuccessGreen
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "Total a Pagar",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black
                )
            }

            // The divider sits between two equal 16 dp gaps, so the amount block has the same
            // space above the line as the header has below it.
            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(16.dp))

            // Full width plus centred alignment keeps the amount and the currency in the middle of
            // the card, whatever the length of the formatted number.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The amount always shows two rounded decimals, so 1500.0 appears as 1500.00 and
                // 99.999 as 100.00. String.format uses the default locale, so on a device whose
                // locale uses a decimal comma the same value appears as 1500,00. No grouping
                // separator is added.
                Text(
                    text = "%.2f".format(totalAmount),
                    fontSize = 48.sp,
                    fontWeight = FontWeight.Bold,
                    color = SuccessGreen
                )
                // The currency text comes straight from loan.currency, unchanged, and sits under
                // the amount in smaller grey type.
                Text(
                    text = loan.currency,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = Color.Gray
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Status badge: background color, content color, message and icon
            val (badgeColor, badgeTextColor, badgeText, badgeIcon) = when {
                // The branches are tried in order, so a day count of 0 wins even for a VIP loan. A
                // VIP borrower who pays on time sees the green on-time badge, not the purple one.
                // Each listOf mixes Color, String and ImageVector values, so the list is
                // List<Any>. The four values are taken out by position through destructuring,
                // which is why each use below casts them back.
                daysLate == 0 -> listOf(
                    SuccessGreen.copy(alpha = 0.1f),
                    SuccessGreen,
                    "Pagamento em dia - sem juros de atraso!",
                    Icons.Default.CheckCircle
                )
                // This branch is reached only when daysLate is not 0, so the purple badge marks a
                // late VIP payment. Its rate text is fixed here and does not come from any value
                // this function receives.
                loan.isVIP -> listOf(
                    RubPurple.copy(alpha = 0.1f),
                    RubPurple,
                    "Cliente VIP - Taxa especial de 0,33% ao dia",
                    Icons.Default.Star
                )
                else -> listOf(
                    WarningYellow.copy(alpha = 0.1f),
                    WarningYellow,
                    "Pagamento com $daysLate dias de atraso",
                    Icons.Default.Warning
                )
            }

            // Any other case gives the yellow badge. For example, daysLate = 3 on a loan that is
            // not VIP reads "Pagamento com 3 dias de atraso". The row spans the card width and
            // centres its icon and text on a tinted pill with 8 dp corners.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = badgeColor as Color,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // badgeTextColor is cast here for the tint. It is a local val, so Kotlin
                // smart-casts it to Color from this point on, and the Text below uses it without a
                // second cast. Every branch of the when puts a Color, String and ImageVector in
                // the same positions, so these casts match what each branch produced.
                Icon(
                    imageVector = badgeIcon as ImageVector,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = badgeTextColor as Color
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The message comes from the chosen branch. For a late payment, the day count was
                // already built into the string when the when ran.
                Text(
                    text = badgeText as String,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = badgeTextColor
                )
            }
        }
    }
}

/**
 * Content of the payment proof card on the loan repayment screen.
 */
@Composable
internal fun ColumnScope.PaymentProofCardContent(
    paymentDescription: MutableState<String>,
    hasProofImage: MutableState<Boolean>,
) {
    // All state lives in the two holders the caller passes in, so the description and the attached
    // flag outlive this composable leaving and re-entering composition. The 20 dp padding wraps
    // the whole body, and the column's height follows whichever of the two proof states is shown.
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
        // This line marks the proof as required, in warning yellow. Nothing in this function stops
        // progress without a proof, so any enforcement depends on how the caller reads
        // hasProofImage.
        Text(
            text = "Obrigatório: Foto ou PDF do comprovante",
            fontSize = 13.sp,
            color = WarningYellow,
        )

        Spacer(
            modifier = Modifier.height(
                16.dp,
            ),
        )

        // Divider
        HorizontalDivider()

        // The description field below writes every keystroke straight into paymentDescription, so
        // the caller always holds the current text. Its label shows the field as optional, and an
        // empty string is a valid value.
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

        // Everything below this gap depends on hasProofImage. When it is false, the large attach
        // button shows. When it is true, a success row and a remove button show instead. Each
        // button flips the flag, and that write recomposes this function, which swaps the two
        // branches.
        Spacer(
            modifier = Modifier.height(
                16.dp,
            ),
        )

        // Botão para anexar comprovante
        if (!hasProofImage.value) {
            // A tap only sets hasProofImage to true. No picker opens, and no file or image data is
            // kept here. The border's gradient has two identical 30% blue stops, so it draws as
            // one flat colour through the brush slot of the default outlined-button border.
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
                // A 32 dp icon sits above two lines of text, centred inside the 120 dp-tall
                // button.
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
                // This row replaces the attach button once the flag is true. It shows no file
                // name, because the only thing recorded is the boolean.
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

            // Clearing the flag brings the attach button back. paymentDescription is not touched,
            // so any text the user typed stays after the proof is removed.
            TextButton(
                onClick = {
                    hasProofImage.value = false
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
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
