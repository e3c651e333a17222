/*
 * Immutable snapshot of the exchange screen's state, defaulting to a EUR-to-USD pair with no
 * amount entered and zero conversion results.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import com.allarel.kilapeexchange.data.models.ExchangeTransactionData

data class ExchangeUiState(
    val isLoading: Boolean = false,
    val isConverting: Boolean = false,
    val availableCurrencies: List<CurrencyItem> = emptyList(),
    val fromCurrency: CurrencyItem = CurrencyItem("EUR", "€", "🇪🇺"),
    val toCurrency: CurrencyItem = CurrencyItem("USD", "$", "🇺🇸"),
    val amount: String = "",
    val convertedAmount: Double = 0.0,
    val exchangeRate: Double = 0.0,
    val fee: String? = null,
    val transactions: List<ExchangeTransactionData> = emptyList(),
    val errorMessage: String? = null,
    val successMessage: String? = null
)
