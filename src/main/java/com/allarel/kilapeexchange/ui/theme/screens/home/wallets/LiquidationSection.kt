package com.allarel.kilapeexchange.ui.theme.screens.home.wallets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * One formula of LiquidationInfoDialogContent: the title in its colour, the formula on a tinted
 * block, the optional description, then each example on a line.
 */
@Composable
fun LiquidationSection(
    title: String,
    color: Color,
    formula: String,
    description: String?,
    examples: List<String>
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(title, color = color, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = formula,
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier
                .fillMaxWidth()
                .background(color.copy(alpha = 0.1f), RoundedCornerShape(8.dp))
                .padding(12.dp)
        )
        description?.let {
            Spacer(modifier = Modifier.height(8.dp))
            Text(it, color = Color.Gray, fontSize = 13.sp)
        }
        Spacer(modifier = Modifier.height(8.dp))
        examples.forEach { Text("• $it", color = Color.DarkGray, fontSize = 13.sp) }
    }
}
