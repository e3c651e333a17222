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
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.allarel.kilapeexchange.ui.theme.InfoBlue
import com.allarel.kilapeexchange.ui.theme.KilapeRed
import com.allarel.kilapeexchange.ui.theme.RubPurple

/**
 * Draws the days-late picker for one loan. The caller owns daysLate, and this card writes to it
 * directly. Every path keeps it within 0..365. The decrement is guarded at 0, the increment is
 * guarded at 365, and the slider's valueRange is 0f..365f. The slider converts with toInt(), which
 * truncates, so dragging to 12.7 stores 12. The minus button is both disabled and greyed at 0. The
 * plus button stays enabled at 365, and only its onClick guard stops it there. Extending
 * ColumnScope means this must be called from inside a Column.
 */
@Composable
internal fun ColumnScope.LoanRepaymentCardContent(
    loan: LoanData,
    daysLate: MutableIntState
) {
    // Modifier order matters here. The gradient and border are applied first, and padding comes
    // last. This keeps the 20dp inset inside the outlined area instead of pushing the border
    // inward. The gradient and border alphas are low (0.05 and 0.2), so the card stays a light
    // tint over whatever sits behind it.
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

                            if (loan.isVIP()) {
                                // The badge appears only when loan.isVIP() is true. The outer Row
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
                                            // Zero shows a phrase instead of "0 dias", so the
                                            // no-delay case reads as a state rather than a count.
                                            0 -> "Nenhum atraso"
                                            // Only exactly one day takes the singular form. Every
                                            // other value from 2 up to 365 falls through to the
                                            // plural "dias" label.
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
