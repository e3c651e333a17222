/*
 * Builds the home screen state from three sources: the name saved by AuthService, the wallet of
 * the selected currency from WalletService, and the unread count from NotificationService.
 * loadData first publishes a loading state, then replaces it with either the figures or an error
 * message. setSelectedCurrency stores the currency before reloading, because loadData reads the
 * currency back from the state.
 */
package com.allarel.kilapeexchange.ui.theme.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.allarel.kilapeexchange.data.models.services.NotificationService
import com.allarel.kilapeexchange.data.services.AuthService
import com.allarel.kilapeexchange.data.services.WalletService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Fills HomeUiState: the saved user name, the wallet in the selected currency and the unread
 * notifications. HomeScreen calls loadData each time it is shown.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    fun loadData() {
        viewModelScope.launch {
            // The name is set before any wallet call and falls back to "Usuário" when none is
            // saved, so it shows even if the rest of the load fails.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                errorMessage = null,
                userName = AuthService.getInstance(getApplication()).getSavedUserName() ?: "Usuário"
            )
            try {
                val currency = _uiState.value.selectedCurrency
                // With no wallet in that currency, the balance becomes "0.00 <currency>" and the
                // number "0000". An id such as 7 is padded to "0007", while an id of five digits
                // or more stays as it is.
                val wallet = WalletService.shared.getWallets().firstOrNull { it.currency == currency }
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    balance = "${wallet?.balance ?: "0.00"} $currency",
                    walletNumber = wallet?.id?.toString()?.padStart(4, '0') ?: "0000",
                    unreadNotifications = NotificationService.shared.getUnreadCount()
                )
                println("✅ Início carregado")
            } catch (e: Exception) {
                println("❌ Erro ao carregar início: ${e.message}")
                // Any exception ends the loading state and shows a fixed message. The figures from
                // an earlier load stay in the state.
                _uiState.value = _uiState.value.copy(isLoading = false, errorMessage = "Erro ao carregar dados")
            }
        }
    }

    fun setSelectedCurrency(currency: String) {
        _uiState.value = _uiState.value.copy(selectedCurrency = currency)
        loadData()
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }
}
