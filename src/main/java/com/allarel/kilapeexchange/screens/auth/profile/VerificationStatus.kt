package com.allarel.kilapeexchange.screens.auth.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.allarel.kilapeexchange.ui.theme.SuccessGreen
import com.allarel.kilapeexchange.ui.theme.WarningYellow

/**
 * Each branch reads isVerified on its own, so the circle, icon and texts agree only while that
 * property returns the same value within one composition.
 */
@Composable
fun ColumnScope.VerificationStatus(viewModel: ProfileViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 40dp circle with the status colour at 10% alpha, holding the 20dp icon centred in it.
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(
                    color = if (viewModel.isVerified) SuccessGreen.copy(alpha = 0.1f) else WarningYellow.copy(
                        alpha = 0.1f
                    ),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // No content description because the status is spelled out by the text beside it, so
            // screen readers still get it; the icon and its tint follow the same isVerified
            // check as the circle and both texts.
            Icon(
                imageVector = if (viewModel.isVerified) Icons.Default.Verified else Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (viewModel.isVerified) SuccessGreen else WarningYellow
            )
        }
        // Keeps a 12dp gap between the circle and the texts.
        Spacer(modifier = Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = if (viewModel.isVerified) "Conta Verificada" else "Conta Não Verificada",
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.Black
            )
            Text(
                text = if (viewModel.isVerified) "Seu perfil está completo" else "Complete seu perfil",
                fontSize = 12.sp,
                color = Color.Gray
            )
        }

    }
}
