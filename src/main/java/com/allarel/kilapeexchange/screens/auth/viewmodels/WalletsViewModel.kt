/*
 * Keeps the wallets screen's state in one StateFlow that the UI observes, filled by network calls
 * launched on viewModelScope. Construction calls loadData, which starts two separate coroutines:
 * one fetches wallets, maps them to WalletData and sums a total, and the other fetches
 * transactions. Each coroutine copies the latest state when it writes, so the two touch only their
 * own fields. createWallet appends the server's new wallet locally instead of reloading, and the
 * message fields stay set until the dismiss methods clear them.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.allarel.kilapeexchange.data.models.CreateWalletRequest
import com.allarel.kilapeexchange.data.models.network.ApiClient
import com.allarel.kilapeexchange.ui.theme.screens.home.wallets.WalletData

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WalletsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every update replaces the whole value through copy, so any field not named in a copy keeps
     * its current value.
     */
    private val _uiState = MutableStateFlow(WalletsUiState())
    val uiState: StateFlow<WalletsUiState> = _uiState.asStateFlow()

    init {
        loadData()
    }

    // ================= LOAD DATA =================

    fun loadData() {
        loadWallets()
        loadTransactions()
    }

    private fun loadWallets() {
        viewModelScope.launch {
            // isLoading tracks only the wallet request, because loadTransactions never sets it.
            _uiState.value = _uiState.value.copy(isLoading = true)

            try {
                val response = ApiClient.apiService.getWallets()

                val wallets = response.results
                    .map { data ->
                        WalletData(
                            id = data.id,
                            currency = data.currency,
                            walletType = data.walletType,
                            balance = data.balance,
                            availableBalance = data.availableBalance,
                            blockedBalance = data.blockedBalance,
                            createdAt = data.createdAt
                        )
                    }

                // The sum ignores currency, so balances of 10.0 USD and 500.0 AOA give 510.0.
                val total = wallets.sumOf { it.balanceDouble }

                _uiState.value = _uiState.value.copy(
                    wallets = wallets,
                    totalBalance = total,
                    isLoading = false
                )

            } catch (e: Exception) {
                // On failure the earlier wallets and totalBalance are kept, and only the loading
                // flag and a fixed message change.
                println("❌ Erro ao carregar carteiras: ${e.message}")
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Erro ao carregar carteiras"
                )
            }
        }
    }

    private fun loadTransactions() {
        viewModelScope.launch {
            try {
                val response = ApiClient.apiService.getTransactions()
                _uiState.value = _uiState.value.copy(
                    transactions = response.results
                )
            } catch (e: Exception) {
                // A failed transaction load is only printed and leaves the state, including
                // errorMessage, unchanged.
                println("❌ Erro ao carregar transações: ${e.message}")
            }
        }
    }

    // ================= CREATE WALLET =================

    fun createWallet(currency: String, walletType: String) {
        viewModelScope.launch {
            // Clearing errorMessage first stops a previous error from showing next to this
            // attempt's result.
            _uiState.value = _uiState.value.copy(isCreating = true, errorMessage = null)

            try {
                val request = CreateWalletRequest(currency, walletType)
                val created = ApiClient.apiService.createWallet(request)

                val newWallet = WalletData(
                    id = created.id,
                    currency = created.currency,
                    walletType = created.walletType,
                    balance = created.balance,
                    availableBalance = created.availableBalance,
                    blockedBalance = created.blockedBalance,
                    createdAt = created.createdAt
                )

                // totalBalance is not recomputed here, so it keeps the value from the last load
                // until refresh runs.
                val updatedWallets = _uiState.value.wallets + newWallet

                _uiState.value = _uiState.value.copy(
                    wallets = updatedWallets,
                    isCreating = false,
                    successMessage = "Carteira $currency criada com sucesso!"
                )

            } catch (e: Exception) {
                println("❌ Erro ao criar carteira: ${e.message}")
                // Shows the exception's own message when it has one, otherwise the fixed text.
                _uiState.value = _uiState.value.copy(
                    isCreating = false,
                    errorMessage = e.message ?: "Erro ao criar carteira"
                )
            }
        }
    }

    // ================= UI ACTIONS =================

    fun setSelectedCurrency(currency: String) {
        _uiState.value = _uiState.value.copy(selectedCurrency = currency)
    }

    /**
     * Calling this while earlier loads are still running starts a second pair of coroutines.
     */
    fun refresh() {
        loadData()
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    fun dismissSuccess() {
        _uiState.value = _uiState.value.copy(successMessage = null)
    }

    // ================= FORMAT BALANCE =================

    fun getTotalBalanceFormatted(): String {
        // USD and USDT share "$", and an unknown code is shown as it is, so "GBP" gives "GBP
        // 1,234.50".
        val symbol = when (_uiState.value.selectedCurrency) {
            "USD" -> "$"
            "EUR" -> "€"
            "AOA" -> "Kz"
            "USDT" -> "$"
            "RUB"-> "₽"
            else -> _uiState.value.selectedCurrency
        }

        // "%,.2f" groups thousands and rounds to two decimals using the default locale, so 1234.5
        // gives "1,234.50" in an English locale.
        return "$symbol ${String.format("%,.2f", _uiState.value.totalBalance)}"
    }
}
