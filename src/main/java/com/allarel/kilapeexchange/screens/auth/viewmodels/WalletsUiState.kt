/*
 * Holds one immutable snapshot of the wallets screen: wallets, transactions, a total balance, the
 * chosen currency, busy flags and one-off messages.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import com.allarel.kilapeexchange.data.models.TransactionData
import com.allarel.kilapeexchange.ui.theme.screens.home.wallets.WalletData

/**
 * With the defaults, the screen starts empty, with a 0.0 total in EUR.
 */
data class WalletsUiState(
    val isLoading: Boolean = false,
    val isCreating: Boolean = false,
    val wallets: List<WalletData> = emptyList(),
    val transactions: List<TransactionData> = emptyList(),
    val totalBalance: Double = 0.0,
    val selectedCurrency: String = "EUR",
    val errorMessage: String? = null,
    val successMessage: String? = null
)
