/*
 * Draws an optional message strip whose tint depends on isError, with an OK button that calls back
 * to clear it.
 */
package com.allarel.kilapeexchange.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.allarel.kilapeexchange.ui.theme.ErrorRed
import com.allarel.kilapeexchange.ui.theme.SuccessGreen

/**
 * Shows a screen's error or success message on a tinted strip, with an OK that dismisses it.
 */
@Composable
fun MessageBanner(message: String?, isError: Boolean, onDismiss: () -> Unit) {
    // Only null hides the banner; an empty string still draws an empty strip.
    if (message == null) return
    val color = if (isError) ErrorRed else SuccessGreen
    // The first padding sits outside the tinted background and acts as a margin. The start padding
    // after the background sits inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .background(color.copy(alpha = 0.12f), RoundedCornerShape(10.dp))
            .padding(start = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The success text uses a fixed colour rather than SuccessGreen. The weight pushes OK to
        // the end of the row.
        Text(message, color = if (isError) ErrorRed else Color(0xFF15803D), modifier = Modifier.weight(1f))
        TextButton(onClick = onDismiss) { Text("OK") }
    }
}
