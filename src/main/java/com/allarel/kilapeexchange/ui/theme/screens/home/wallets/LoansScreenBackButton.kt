/*
 * Draws a small back button: a 36dp white square with rounded corners and a shadow, holding an
 * arrow that calls onNavigateBack when tapped.
 */
package com.allarel.kilapeexchange.ui.theme.screens.home.wallets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun LoansScreenBackButton(onNavigateBack: () -> Unit) {
    // Padding comes first, so it lies outside the 36dp box. Shadow comes before background, so the
    // shadow is drawn behind the white fill. Both use the same 10dp corner shape so their outlines
    // match.
    IconButton(
        onClick = onNavigateBack,
        modifier =
            Modifier
                .padding(start = 8.dp)
                .size(36.dp)
                .shadow(
                    elevation = 5.dp,
                    shape = RoundedCornerShape(10.dp)
                )
                .background(Color.White, RoundedCornerShape(10.dp))
    ) {
        // The auto-mirrored arrow flips in right-to-left layouts, and "Voltar" is what screen
        // readers announce.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Voltar",
            modifier = Modifier.size(20.dp)
        )
    }
}
