package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.allarel.kilapeexchange.data.models.LoanData
import com.allarel.kilapeexchange.data.models.UserStatus
import com.allarel.kilapeexchange.data.models.network.ApiClient

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel para gerenciar dados de empréstimos
 */
class LoansViewModel(application: Application) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(LoansUiState())
    val uiState: StateFlow<LoansUiState> = _uiState.asStateFlow()

    /**
     * Data is fetched as soon as the ViewModel is created, before any screen calls refresh.
     */
    init {
        loadData()
    }

    /**
     * Carrega todos os dados relacionados a empréstimos
     */
    fun loadData() {
        // Each loader starts its own coroutine, so the three results can arrive in any order.
        loadLoans()
        loadPlans()
        loadUserStatus()
    }

    /**
     * Carrega empréstimos do usuário
     */
    private fun loadLoans() {
        viewModelScope.launch {
            // Only the loans request drives isLoading; plans and status load without a spinner.
            _uiState.value = _uiState.value.copy(isLoading = true)

            try {
                val loans = ApiClient.apiService.getMyLoans()
                // State is re-read after the request returns, so fields written meanwhile by the
                // other loaders are kept.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    loans = loans
                )
                println("✅ Empréstimos carregados: ${loans.size}")
            } catch (e: Exception) {
                println("❌ Erro ao carregar empréstimos: ${e.message}")
                // The errorMessage stays through later refreshes until dismissError clears it.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Erro ao carregar empréstimos"
                )
            }
        }
    }

    /**
     * Carrega planos de empréstimos disponíveis
     */
    private fun loadPlans() {
        viewModelScope.launch {
            try {
                val plansResponse = ApiClient.apiService.getLoanPlans()
                // On failure plans keep their previous value, which is empty on the first load.
                _uiState.value = _uiState.value.copy(
                    plans = plansResponse.plans
                )
                println("✅ Planos carregados: ${plansResponse.plans.size}")
            } catch (e: Exception) {
                println("❌ Erro ao carregar planos: ${e.message}")
                // Não mostra erro na UI
            }
        }
    }

    /**
     * Carrega status do usuário (VIP, pode pegar empréstimo, etc.)
     */
    private fun loadUserStatus() {
        viewModelScope.launch {
            try {
                val status = ApiClient.apiService.getUserStatus()
                _uiState.value = _uiState.value.copy(
                    userStatus = status
                )
                println("✅ Status do usuário: VIP=${status.isVIP}, canRequest=${status.canRequestLoan}")
            } catch (e: Exception) {
                // The default status is non-VIP but still allows requesting a loan.
                println("⚠️ Endpoint user/status não disponível: ${e.message}")
                // Cria status padrão em caso de falha
                _uiState.value = _uiState.value.copy(
                    userStatus = UserStatus(
                        isVerified = false,
                        isVIP = false,
                        hasBlackCard = false,
                        canRequestLoan = true,
                        activeLoansCount = 0,
                        maxLoanAmount = null
                    )
                )
            }
        }
    }

    /**
     * Retorna o empréstimo com o id informado, se já carregado
     */
    fun getLoan(id: Int): LoanData? {
        // Returns null when no loan has this id or loans have not loaded yet.
        return _uiState.value.loans.find { it.id == id }
    }

    /**
     * Recarrega todos os dados
     */
    fun refresh() {
        loadData()
    }

    /**
     * Limpa mensagens de erro
     */
    fun dismissError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    /**
     * Limpa mensagens de sucesso
     */
    fun dismissSuccess() {
        _uiState.value = _uiState.value.copy(successMessage = null)
    }

    /**
     * Retorna o número de empréstimos ativos, aprovados ou pendentes
     */
    fun getActiveLoansCount(): Int {
        // Status matching ignores case; pending loans count here but not in getTotalLoansAmount.
        return _uiState.value.loans.count { it.status.lowercase() in listOf("active", "approved", "pending") }
    }

    /**
     * Retorna o número de empréstimos pagos
     */
    fun getPaidLoansCount(): Int {
        return _uiState.value.loans.count { it.status.lowercase() == "paid" }
    }

    /**
     * Retorna a soma total dos valores dos empréstimos ativos ou aprovados
     */
    fun getTotalLoansAmount(): Double {
        // Example: loans that are active 100, approved 50, pending 30 and paid 20 give 150, while
        // getActiveLoansCount gives 3.
        return _uiState.value.loans
            .filter { it.status.lowercase() in listOf("active", "approved") }
            .sumOf { it.amountDouble }
    }
}
