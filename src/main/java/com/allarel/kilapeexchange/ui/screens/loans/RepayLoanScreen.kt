package com.allarel.kilapeexchange.ui.screens.loans

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.allarel.kilapeexchange.data.services.LoanService
import com.allarel.kilapeexchange.ui.components.BackHeader
import com.allarel.kilapeexchange.ui.components.MessageBanner
import com.allarel.kilapeexchange.ui.components.serverMessage
import kotlinx.coroutines.launch

/**
 * Repays one loan: the days late, the total from LoanService.calculateLiquidation and the payment
 * proof, which must be attached before LoanService.repayLoan is called.
 */
@Composable
fun RepayLoanScreen(loanId: Int, onBack: () -> Unit, onDone: () -> Unit) {
    val loanService = LoanService.shared
    val scope = rememberCoroutineScope()
    var loan by remember { mutableStateOf<LoanData?>(null) }
    val daysLate = remember { mutableIntStateOf(0) }
    val paymentDescription = remember { mutableStateOf("") }
    val hasProofImage = remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var successMessage by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(loanId) {
        try {
            val detail = loanService.getLoanDetail(loanId)
            loan = LoanData(
                id = detail.id, amount = detail.amount, currency = detail.currency, plan = detail.plan,
                planDisplay = detail.planDisplay, feePercentage = detail.feePercentage ?: "0",
                totalAmount = detail.totalToPay ?: detail.amount, status = detail.status,
                createdAt = detail.createdAt.orEmpty(), dueDate = detail.dueDate, isVIP = detail.isVIP ?: false
            )
        } catch (e: Exception) {
            errorMessage = e.serverMessage("Erro ao carregar empréstimo")
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        BackHeader("Pagar Empréstimo", onBack)
        MessageBanner(errorMessage, isError = true) { errorMessage = null }
        successMessage?.let {
            MessageBanner(it, isError = false, onDismiss = onDone)
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text("Ver os meus empréstimos") }
        }
        val shown = loan ?: return@Column LinearProgressIndicator(Modifier.fillMaxWidth())
        Text("${shown.planDisplay} • ${shown.amount} ${shown.currency}", fontWeight = FontWeight.Medium)
        val total = loanService.calculateLiquidation(
            shown.amount.toDoubleOrNull() ?: 0.0, shown.plan, daysLate.intValue, shown.isVIP
        )
        DaysLateCardContent(shown, daysLate)
        TotalToPayCardContent(shown, total, daysLate.intValue)
        PaymentProofCardContent(paymentDescription, hasProofImage)
        Button(
            onClick = {
                scope.launch {
                    busy = true
                    errorMessage = null
                    try {
                        val response = loanService.repayLoan(shown.id, total, description = paymentDescription.value.ifBlank { null })
                        successMessage = response.message ?: "Pagamento registado"
                    } catch (e: Exception) {
                        errorMessage = e.serverMessage("Erro ao pagar empréstimo")
                    }
                    busy = false
                }
            },
            enabled = hasProofImage.value && !busy && successMessage == null,
            modifier = Modifier.fillMaxWidth().height(52.dp)
        ) {
            Text("Pagar %.2f %s".format(total, shown.currency))
        }
    }
}
