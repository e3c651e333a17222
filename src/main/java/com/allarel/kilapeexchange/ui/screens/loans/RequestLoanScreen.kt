package com.allarel.kilapeexchange.ui.screens.loans

import android.app.Application
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.allarel.kilapeexchange.screens.auth.viewmodels.RequestLoanViewModel
import com.allarel.kilapeexchange.screens.auth.viewmodels.RequestLoanViewModelFactory
import com.allarel.kilapeexchange.ui.components.BackHeader
import com.allarel.kilapeexchange.ui.components.MessageBanner
import com.allarel.kilapeexchange.ui.components.rememberImagePicker
import com.allarel.kilapeexchange.ui.theme.InfoBlue
import com.allarel.kilapeexchange.ui.theme.screens.home.wallets.RequestLoanButtonContent
import com.allarel.kilapeexchange.ui.theme.screens.home.wallets.ZalogButtonContent

@Composable
fun RequestLoanScreen(onBack: () -> Unit, onDone: () -> Unit) {
    val application = LocalContext.current.applicationContext as Application
    val viewModel: RequestLoanViewModel = viewModel(factory = RequestLoanViewModelFactory(application))
    val state = viewModel.uiState.collectAsState()
    val uiState = state.value
    val isVip = viewModel.isVIP()
    var planId by rememberSaveable { mutableStateOf("weekly") }
    var currency by rememberSaveable { mutableStateOf(viewModel.availableCurrencies.first()) }
    var amountText by rememberSaveable { mutableStateOf("") }
    var daysText by rememberSaveable { mutableStateOf("7") }
    var telegram by rememberSaveable { mutableStateOf("") }
    var mbway by rememberSaveable { mutableStateOf("") }
    val amount = amountText.replace(',', '.').toDoubleOrNull() ?: 0.0
    val days = daysText.toIntOrNull() ?: 0
    val pickImage = rememberImagePicker(viewModel::addZalogImage)

    LaunchedEffect(amount, currency, planId, days, isVip) {
        if (isVip) viewModel.calculateLoanVIP(amount, currency, days) else viewModel.calculateLoan(amount, currency, planId)
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        BackHeader("Pedir Empréstimo", onBack)
        MessageBanner(uiState.errorMessage, isError = true, onDismiss = viewModel::dismissError)
        uiState.successMessage?.let {
            MessageBanner(it, isError = false, onDismiss = viewModel::dismissSuccess)
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text("Ver os meus empréstimos") }
        }
        if (!viewModel.canRequestLoan()) Text("Já tem um empréstimo em curso.", color = Color.Gray)

        if (isVip) {
            OutlinedTextField(
                daysText, { daysText = it }, label = { Text("Dias (VIP: 0,33% por dia)") }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
        } else {
            Text("Plano", color = Color.Gray)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                uiState.plans.filter { !it.isVIP }.forEach { plan ->
                    FilterChip(selected = plan.id == planId, onClick = { planId = plan.id }, label = { Text("${plan.name} (${plan.fee ?: ""})") })
                }
            }
        }
        Text("Moeda", color = Color.Gray)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            viewModel.availableCurrencies.forEach { FilterChip(selected = it == currency, onClick = { currency = it }, label = { Text(it) }) }
        }
        OutlinedTextField(
            amountText, { amountText = it }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            label = { Text("Valor (mín. ${viewModel.minAmount.toInt()}, sem garantia até ${viewModel.getMaxAmount()})") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
        )

        uiState.calculation?.let { calculation ->
            Column(Modifier.fillMaxWidth().background(InfoBlue.copy(alpha = 0.08f), RoundedCornerShape(12.dp)).padding(12.dp)) {
                Text("Valor: ${calculation.displayAmount} ${calculation.currency}")
                Text("Taxa: ${calculation.displayFee} ${calculation.currency}")
                Text("Total a pagar: ${calculation.displayTotal} ${calculation.currency}", fontWeight = FontWeight.Bold)
                calculation.dueDate?.let { Text("Data de pagamento: $it", color = Color.Gray) }
            }
        }

        if (viewModel.needsZalog(amount)) {
            Text("Acima de ${viewModel.getMaxAmount()} é preciso garantia (zalog)", fontWeight = FontWeight.Medium)
            OutlinedButton(onClick = pickImage, enabled = uiState.zalogImages.size < 5, modifier = Modifier.fillMaxWidth()) {
                ZalogButtonContent(uiState.zalogImages)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                uiState.zalogImages.forEachIndexed { index, image ->
                    Box {
                        Image(image.asImageBitmap(), contentDescription = "Garantia ${index + 1}", modifier = Modifier.size(64.dp))
                        IconButton(onClick = { viewModel.removeZalogImage(index) }, modifier = Modifier.size(24.dp).align(Alignment.TopEnd)) {
                            Icon(Icons.Default.Close, contentDescription = "Remover garantia ${index + 1}")
                        }
                    }
                }
            }
            OutlinedTextField(
                uiState.zalogDescription, viewModel::setZalogDescription, modifier = Modifier.fillMaxWidth(),
                label = { Text("Descrição da garantia") }
            )
        }

        if (currency == "USDT") {
            OutlinedTextField(telegram, { telegram = it }, label = { Text("Telegram") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            Text("Canal: ${viewModel.telegramChannel}", fontSize = 12.sp, color = Color.Gray)
        }
        if (currency == "EUR") {
            OutlinedTextField(mbway, { mbway = it }, label = { Text("Conta MB WAY") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        }

        Button(
            onClick = {
                viewModel.requestLoan(
                    planId = if (isVip) "vip" else planId, amount = amount, currency = currency, days = if (isVip) days else null,
                    telegram = telegram.ifBlank { null }, mbwayAccount = mbway.ifBlank { null }
                )
            },
            enabled = !uiState.isRequesting && amount >= viewModel.minAmount && viewModel.canRequestLoan() &&
                viewModel.isZalogValid(amount) && viewModel.isPaymentInfoValid(currency, telegram, mbway),
            modifier = Modifier.fillMaxWidth().height(56.dp)
        ) {
            RequestLoanButtonContent(state)
        }
    }
}
