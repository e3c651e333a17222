package com.allarel.kilapeexchange.ui.screens.loans

import android.app.Application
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
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.allarel.kilapeexchange.screens.auth.viewmodels.LoansViewModel
import com.allarel.kilapeexchange.screens.auth.viewmodels.LoansViewModelFactory
import com.allarel.kilapeexchange.ui.components.MessageBanner
import com.allarel.kilapeexchange.ui.theme.screens.home.wallets.LiquidationInfoDialogContent
import com.allarel.kilapeexchange.ui.theme.screens.home.wallets.LoansScreenBackButton

@Composable
private fun Figure(label: String, value: String, modifier: Modifier) {
    Column(modifier.background(Color.White, RoundedCornerShape(12.dp)).padding(12.dp)) {
        Text(label, fontSize = 12.sp, color = Color.Gray)
        Text(value, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
fun LoansScreen(onBack: () -> Unit, onRequestLoan: () -> Unit, onRepay: (Int) -> Unit) {
    val application = LocalContext.current.applicationContext as Application
    val viewModel: LoansViewModel = viewModel(factory = LoansViewModelFactory(application))
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    var showInfo by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            LoansScreenBackButton(onNavigateBack = onBack)
            Text("Empréstimos", fontSize = 24.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f).padding(start = 12.dp))
            IconButton(onClick = { showInfo = true }) { Icon(Icons.Default.Info, contentDescription = "Fórmulas de liquidação") }
        }
        if (uiState.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        MessageBanner(uiState.errorMessage, isError = true, onDismiss = viewModel::dismissError)
        MessageBanner(uiState.successMessage, isError = false, onDismiss = viewModel::dismissSuccess)

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Figure("Ativos", "${viewModel.getActiveLoansCount()}", Modifier.weight(1f))
            Figure("Pagos", "${viewModel.getPaidLoansCount()}", Modifier.weight(1f))
            Figure("Em curso", "%.2f".format(viewModel.getTotalLoansAmount()), Modifier.weight(1f))
        }
        uiState.userStatus?.let { status ->
            Text(
                listOfNotNull(
                    if (status.isVerified) "Conta verificada" else "Conta não verificada",
                    "VIP".takeIf { status.isVIP },
                    if (status.canRequestLoan) "Pode pedir empréstimo" else "Tem um empréstimo em curso"
                ).joinToString(" • "),
                color = Color.Gray
            )
        }
        Button(onClick = onRequestLoan, modifier = Modifier.fillMaxWidth()) { Text("Pedir Empréstimo") }

        if (!uiState.isLoading && uiState.loans.isEmpty()) Text("Ainda não tem empréstimos", color = Color.Gray)
        uiState.loans.forEach { loan ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Row {
                        Text(loan.planDisplay, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        Text(loan.statusDisplay)
                    }
                    Text("${loan.amount} ${loan.currency}", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text("Total a pagar: %.2f %s".format(loan.totalToPayDouble, loan.currency))
                    loan.dueDate?.let { Text("Vence em $it", color = Color.Gray, fontSize = 13.sp) }
                    if (loan.status.lowercase() in listOf("active", "approved", "pending")) {
                        OutlinedButton(onClick = { onRepay(loan.id) }) { Text("Pagar empréstimo") }
                    }
                }
            }
        }
    }

    if (showInfo) {
        Dialog(onDismissRequest = { showInfo = false }) {
            Card { LiquidationInfoDialogContent(onDismiss = { showInfo = false }) }
        }
    }
}
