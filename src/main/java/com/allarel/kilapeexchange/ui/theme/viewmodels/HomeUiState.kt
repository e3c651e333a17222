/*
 * Holds home screen values with placeholder defaults, such as a zero EUR balance; errorMessage
 * stays null unless set.
 */
package com.allarel.kilapeexchange.ui.theme.viewmodels

data class HomeUiState(
    val isLoading: Boolean = false,
    val userName: String = "Usuário",
    val balance: String = "0.00 EUR",
    val walletNumber: String = "0000",
    val selectedCurrency: String = "EUR",
    val unreadNotifications: Int = 0,
    val errorMessage: String? = null
)
