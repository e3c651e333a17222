/*
 * Holds the state of a currency exchange screen in one state flow that the screen observes, and
 * changes it by calling the API through ApiClient. On creation it loads the currency list and the
 * transaction history. As the user types an amount or picks currencies, it requests a server
 * conversion preview, and if that fails it falls back to a local calculation with the last known
 * rate. executeExchange sends the same convert request as a real exchange, then clears the amount
 * and reloads the history. Every update replaces the whole state with a copy that changes only the
 * fields concerned.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.allarel.kilapeexchange.data.models.ConvertRequest
import com.allarel.kilapeexchange.data.models.network.ApiClient

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ExchangeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each coroutine reads the current value and writes back a copy, so parallel jobs that change
     * different fields keep each other's changes.
     */
    private val _uiState = MutableStateFlow(ExchangeUiState())
    val uiState: StateFlow<ExchangeUiState> = _uiState.asStateFlow()

    // Only the newest preview may answer: a new one cancels the one still running
    private var previewJob: Job? = null

    // Dados mock para moedas suportadas
    private val currencyData = mapOf(
        "EUR" to CurrencyItem("EUR", "€", "🇪🇺"),
        "USD" to CurrencyItem("USD", "$", "🇺🇸"),
        "USDT" to CurrencyItem("USDT", "$", "🇺🇸"),
        "AOA" to CurrencyItem("AOA", "Kz", "🇦🇴"),
        "RUB" to CurrencyItem("RUB", "₽", "🇷🇺"),
        "GBP" to CurrencyItem("GBP", "£", "🇬🇧")
    )

    /**
     * Both loads start at once as separate coroutines, and each writes only its own field.
     */
    init {
        loadCurrencies()
        loadTransactions()
    }

    /**
     * Maps each code from the server to the local symbol and flag, or to a plain item that reuses
     * the code as its symbol, so a code like "CHF" shows as "CHF".
     */
    private fun loadCurrencies() {
        viewModelScope.launch {
            try {
                val response = ApiClient.apiService.getCurrencies()

                // Converter códigos para CurrencyItem
                val currencies = response.currencies.mapNotNull { code ->
                    currencyData[code] ?: CurrencyItem(code, code, "🏳️")
                }

                // An empty list from the server is treated like a failure, and the six local
                // currencies are shown instead.
                _uiState.value = _uiState.value.copy(
                    availableCurrencies = if (currencies.isEmpty()) {
                        // Fallback para moedas mock
                        currencyData.values.toList()
                    } else {
                        currencies
                    }
                )
            } catch (e: Exception) {
                println("❌ Erro ao carregar moedas: ${e.message}")
                // Fallback para moedas mock
                _uiState.value = _uiState.value.copy(
                    availableCurrencies = currencyData.values.toList()
                )
            }
        }
    }

    /**
     * Public so that executeExchange can refresh the history after a successful exchange. On
     * failure it only logs, and the previous list stays in place.
     */
    fun loadTransactions() {
        viewModelScope.launch {
            try {
                val response = ApiClient.apiService.getExchangeTransactions()

                _uiState.value = _uiState.value.copy(
                    transactions = response.results
                )
            } catch (e: Exception) {
                println("❌ Erro ao carregar transações: ${e.message}")
            }
        }
    }

    /**
     * Used when no amount is entered, so the screen still shows the rate for the selected pair.
     * The codes are read before launch, so the request uses the pair selected at call time.
     */
    fun getExchangeRate() {
        val fromCurrency = _uiState.value.fromCurrency.code
        val toCurrency = _uiState.value.toCurrency.code

        viewModelScope.launch {
            try {
                // Obter taxa específica
                val response = ApiClient.apiService.getSpecificRate(fromCurrency, toCurrency)

                _uiState.value = _uiState.value.copy(
                    exchangeRate = response.rateDouble
                )
            } catch (e: Exception) {
                println("❌ Erro ao obter taxa: ${e.message}")
            }
        }
    }

    /**
     * The amount text is stored even when it cannot be parsed, because executeExchange and the
     * currency setters read it back from the state.
     */
    fun convertPreview(amount: String) {
        _uiState.value = _uiState.value.copy(amount = amount)
        previewJob?.cancel()

        // Text such as "abc", "" or "-5" gives zero or less, so the shown result resets to 0 and
        // no request is sent. The earlier job has already been cancelled, so it cannot overwrite
        // this reset.
        val amountDouble = amount.toDoubleOrNull() ?: 0.0
        if (amountDouble <= 0) {
            _uiState.value = _uiState.value.copy(convertedAmount = 0.0, isConverting = false)
            return
        }

        previewJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isConverting = true)

            try {
                val request = ConvertRequest(
                    fromCurrency = _uiState.value.fromCurrency.code,
                    toCurrency = _uiState.value.toCurrency.code,
                    amount = amount
                )

                val response = ApiClient.apiService.convertCurrency(request)

                _uiState.value = _uiState.value.copy(
                    isConverting = false,
                    convertedAmount = response.toAmountDouble,
                    exchangeRate = response.rateDouble,
                    fee = response.fee
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                println("❌ Erro na conversão: ${e.message}")

                // Fallback: cálculo local
                val rate = _uiState.value.exchangeRate
                // The rate comes from an earlier preview or from getExchangeRate. For example, an
                // amount of 100 at a rate of 0.0016 shows 0.16 without the server.
                if (rate > 0) {
                    _uiState.value = _uiState.value.copy(
                        isConverting = false,
                        convertedAmount = amountDouble * rate
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isConverting = false,
                        errorMessage = "Erro ao converter"
                    )
                }
            }
        }
    }

    /**
     * Uses the amount already stored by convertPreview, not a parameter, so it sends whatever the
     * user last typed.
     */
    fun executeExchange() {
        val amount = _uiState.value.amount
        val amountDouble = amount.toDoubleOrNull() ?: 0.0

        if (amountDouble <= 0) {
            _uiState.value = _uiState.value.copy(errorMessage = "Insira um valor válido")
            return
        }

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                errorMessage = null
            )

            try {
                val request = ConvertRequest(
                    fromCurrency = _uiState.value.fromCurrency.code,
                    toCurrency = _uiState.value.toCurrency.code,
                    amount = amount
                )

                val response = ApiClient.apiService.convertCurrency(request)

                // The success text quotes the amount and currency from the server response rather
                // than the local preview.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    amount = "",
                    convertedAmount = 0.0,
                    successMessage = "Câmbio realizado com sucesso! Recebeu ${response.toAmount} ${response.toCurrency}"
                )

                // Recarregar transações
                loadTransactions()

            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = e.message ?: "Erro ao realizar câmbio"
                )
            }
        }
    }

    /**
     * An amount such as "0" is not blank, so it goes to convertPreview, which stops early and
     * requests no rate.
     */
    fun setFromCurrency(currency: CurrencyItem) {
        _uiState.value = _uiState.value.copy(fromCurrency = currency)

        // Recalcular se já houver valor
        if (_uiState.value.amount.isNotBlank()) {
            convertPreview(_uiState.value.amount)
        } else {
            getExchangeRate()
        }
    }

    fun setToCurrency(currency: CurrencyItem) {
        _uiState.value = _uiState.value.copy(toCurrency = currency)

        // Recalcular se já houver valor
        if (_uiState.value.amount.isNotBlank()) {
            convertPreview(_uiState.value.amount)
        } else {
            getExchangeRate()
        }
    }

    /**
     * Swaps the two selections in a single copy, so nothing ever sees both sides set to the same
     * currency, then recalculates in the same way as the setters.
     */
    fun swapCurrencies() {
        _uiState.value = _uiState.value.copy(
            fromCurrency = _uiState.value.toCurrency,
            toCurrency = _uiState.value.fromCurrency
        )

        if (_uiState.value.amount.isNotBlank()) {
            convertPreview(_uiState.value.amount)
        } else {
            getExchangeRate()
        }
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    fun dismissSuccess() {
        _uiState.value = _uiState.value.copy(successMessage = null)
    }
}
