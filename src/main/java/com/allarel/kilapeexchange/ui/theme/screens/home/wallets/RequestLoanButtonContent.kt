/*
 * Fills the content slot of the loan-request button. It shows a white progress spinner while a
 * request is in flight and an icon with a label otherwise. As a RowScope extension it can only be
 * called inside a Row-based slot. It takes the State wrapper rather than a plain value.
 */
package com.allarel.kilapeexchange.ui.theme.screens.home.wallets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.allarel.kilapeexchange.screens.auth.viewmodels.RequestLoanUiState

@Composable
fun RowScope.RequestLoanButtonContent(
    uiState: State<RequestLoanUiState>
) {
    // Reading uiState.value during composition subscribes this block to the State, so it
    // recomposes whenever isRequesting changes.
    if (uiState.value.isRequesting) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        Icon(Icons.Default.CheckCircle, null, modifier = Modifier.size(20.dp))
        // Puts a 12dp gap between the check icon and the label.
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            "Solicitar Empréstimo", fontSize = 18.sp, fontWeight = FontWeight.SemiBold
        )
    }
}
