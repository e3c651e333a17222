package com.allarel.kilapeexchange.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.allarel.kilapeexchange.ui.components.MessageBanner
import com.allarel.kilapeexchange.ui.theme.KilapeOrange
import com.allarel.kilapeexchange.ui.theme.KilapeRed
import com.allarel.kilapeexchange.ui.theme.viewmodels.HomeViewModel

private val homeCurrencies = listOf("EUR", "USD", "USDT", "AOA", "RUB")

/** A chip for each currency of the app's wallets, the selected one marked. */
@Composable
fun CurrencyChips(selected: String, onSelect: (String) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        homeCurrencies.forEach { FilterChip(selected = it == selected, onClick = { onSelect(it) }, label = { Text(it) }) }
    }
}

@Composable
fun HomeScreen(onOpenNotifications: () -> Unit, viewModel: HomeViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Each showing (first, or back from a tab or from Notificações) loads the figures anew.
    LaunchedEffect(Unit) { viewModel.loadData() }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Olá,", color = Color.Gray)
                Text(uiState.userName, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            }
            IconButton(onClick = onOpenNotifications) {
                BadgedBox(badge = {
                    if (uiState.unreadNotifications > 0) Badge { Text("${uiState.unreadNotifications}") }
                }) {
                    Icon(Icons.Default.Notifications, contentDescription = "Notificações")
                }
            }
        }
        if (uiState.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        MessageBanner(uiState.errorMessage, isError = true, onDismiss = viewModel::dismissError)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.linearGradient(listOf(KilapeRed, KilapeOrange)), RoundedCornerShape(20.dp))
                .padding(20.dp)
        ) {
            Text("Saldo (${uiState.selectedCurrency})", color = Color.White)
            Text(uiState.balance, color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
            Text("Carteira Nº ${uiState.walletNumber}", color = Color.White)
        }
        CurrencyChips(uiState.selectedCurrency, viewModel::setSelectedCurrency)
    }
}
