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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.allarel.kilapeexchange.ui.theme.rubPurple
import com.allarel.kilapeexchange.ui.theme.successGreen
import com.allarel.kilapeexchange.ui.theme.warningYellow

@Composable
private fun ColumnScope.LoanRepaymentCardContent(
    loan: LoanData,
    totalAmount: Double,
    daysLate: Int
) {
    // The border comes before padding, so it wraps the outer edge and the 24.dp inset stays inside
    // it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        successGreen.copy(alpha = 0.05f),
                        successGreen.copy(alpha = 0.1f)
                    )
                )
            )
            .border(
                width = 2.dp,
                brush = Brush.linearGradient(
                    colors = listOf(
                        successGreen.copy(alpha = 0.5f),
                        successGreen.copy(alpha = 0.2f)
                    )
                ),
                shape = RoundedCornerShape(20.dp)
            )
            .padding(24.dp)
    ) {
        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Default.Verified,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = successGreen
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = "Total a Pagar",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(16.dp))

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Formats with the default locale, so 1234.5 shows as "1234.50" or "1234,50"
                // depending on the device, with no grouping separators.
                Text(
                    text = "%.2f".format(totalAmount),
                    fontSize = 48.sp,
                    fontWeight = FontWeight.Bold,
                    color = successGreen
                )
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
                // The on-time check comes first, so a VIP loan with daysLate of 0 shows the
                // on-time badge, not the VIP one. A negative daysLate does not match here and
                // falls through to the VIP or late branch.
                daysLate == 0 -> listOf(
                    successGreen.copy(alpha = 0.1f),
                    successGreen,
                    "Pagamento em dia - sem juros de atraso!",
                    Icons.Default.CheckCircle
                )
                // A VIP loan shows this badge whenever daysLate is not 0. The late badge with its
                // day count is then never shown for it.
                loan.isVIP() -> listOf(
                    rubPurple.copy(alpha = 0.1f),
                    rubPurple,
                    "Cliente VIP - Taxa especial de 0,33% ao dia",
                    Icons.Default.Star
                )
                else -> listOf(
                    warningYellow.copy(alpha = 0.1f),
                    warningYellow,
                    "Pagamento com $daysLate dias de atraso",
                    Icons.Default.Warning
                )
            }

            // Each branch builds a list of mixed types, so it is typed List<Any>. The destructured
            // values need casts before they can be used as Color, ImageVector or String.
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
                // Casting badgeTextColor here smart-casts the local val for the rest of the block,
                // so the Text below can use it as a Color without its own cast. Moving the Text
                // above this Icon would need the cast there.
                Icon(
                    imageVector = badgeIcon as ImageVector,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = badgeTextColor as Color
                )
                Spacer(modifier = Modifier.width(8.dp))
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
