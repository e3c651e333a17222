/*
 * Fills the exchange button as a RowScope extension, so it lays out horizontally inside the
 * caller's Row or button. It reads isLoading on each composition and shows either a spinner or an
 * icon with a label.
 */
package com.allarel.kilapeexchange.ui.screens.exchange

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.allarel.kilapeexchange.screens.auth.viewmodels.ExchangeUiState

// Composable para el contenido del botón
@Composable
fun RowScope.ExchangeScreenButtonContent(uiState: State<ExchangeUiState>) {
    // Reading uiState.value here subscribes this composable to the state, so a change to isLoading
    // recomposes the button content.
    if (uiState.value.isLoading) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        // The icon has a null content description because the text label next to it already names
        // the action.
        Icon(Icons.Default.SwapHoriz, null)
        Spacer(modifier = Modifier.width(8.dp))
        Text("Realizar Câmbio", fontWeight = FontWeight.SemiBold)
    }
}
