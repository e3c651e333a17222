/*
 * Backs the loan request screen: on creation it fetches plans, the user's status and the user's
 * loans in three independent coroutines, writing each result into one immutable state object
 * exposed as a read-only flow. Quotes come from calculateLoan or calculateLoanVIP, which share one
 * job so a newer quote cancels an older one; the VIP path falls back to a local daily-rate
 * estimate when the service fails. Collateral photos and a description are gathered in the same
 * state, then requestLoan encodes the photos as Base64 JPEG only when the amount needs collateral,
 * sends everything, clears the form and reloads the loans. The remaining helpers read the user
 * status, with defaults for when it has not loaded yet.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application
import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.allarel.kilapeexchange.data.models.LoanCalculation
import com.allarel.kilapeexchange.data.models.LoanPlan
import com.allarel.kilapeexchange.data.models.UserStatus
import com.allarel.kilapeexchange.data.services.LoanService
import java.io.ByteArrayOutputStream
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * RequestLoanViewModel - ViewModel para solicitação de empréstimos
 *
 * Funcionalidades:
 * - Buscar planos disponíveis da API
 * - Verificar se usuário pode solicitar empréstimo
 * - Calcular valores em tempo real
 * - Enviar solicitação para a API
 * - Gerenciar upload de garantias
 */
class RequestLoanViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every remote call of this class goes through this object, always from a coroutine in
     * viewModelScope, so those coroutines are cancelled when the ViewModel is cleared.
     */
    private val loanService = LoanService.shared

    /**
     * Single source of screen state; every writer replaces it with a copy of the current value, so
     * each change touches only the fields it names and keeps the rest.
     */
    private val _uiState = MutableStateFlow(RequestLoanUiState())
    val uiState: StateFlow<RequestLoanUiState> = _uiState.asStateFlow()

    // Constantes
    val availableCurrencies = listOf("EUR", "USD", "USDT")
    val telegramChannel = "https://t.me/example_channel"
    val minAmount = 10.0
    /**
     * Limit above which a non-VIP request needs collateral; the test is strictly greater, so
     * exactly 50 needs none, and getMaxAmount shows it as the whole number 50.
     */
    val maxAmountNormal = 50.0

    // Only the newest calculation may answer: a new one cancels the one still running
    private var calculationJob: Job? = null

    // ==================== INICIALIZAÇÃO ====================

    init {
        // Loading starts as soon as the ViewModel is created, so the screen gets plans, status and
        // loans without calling anything first.
        loadInitialData()
    }

    /**
     * Carregar dados iniciais
     */
    private fun loadInitialData() {
        // The three loads run as separate coroutines with no order between them; each writes only
        // its own fields, so they may finish in any order.
        loadPlans()
        loadUserStatus()
        loadMyLoans()
    }

    // ==================== CARREGAR PLANOS ====================

    /**
     * Carregar planos disponíveis da API
     */
    private fun loadPlans() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true)

            try {
                val plans = loanService.getPlans()
                _uiState.value = _uiState.value.copy(isLoading = false, plans = plans)
                println("✅ Planos carregados: ${plans.size}")
            } catch (e: Exception) {
                println("❌ Erro ao carregar planos: ${e.message}")
                // On failure the spinner is reset before three local plans replace the list, so
                // the screen still has plans to pick from while the error is only logged.
                _uiState.value = _uiState.value.copy(isLoading = false)

                // Fallback: planos padrão local
                createDefaultPlans()
            }
        }
    }

    /**
     * Carregar status do usuário
     */
    private fun loadUserStatus() {
        viewModelScope.launch {
            try {
                val status = loanService.getUserStatus()
                _uiState.value = _uiState.value.copy(userStatus = status)
                println("✅ Status: VIP=${status.isVIP}, canRequest=${status.canRequestLoan}")
            } catch (e: Exception) {
                // A failed status call falls back to a fixed status instead of an error, so the
                // helpers below then read that status rather than their null defaults.
                println("⚠️ Endpoint user/status não disponível: ${e.message}")
                // Não mostrar erro ao usuário, usar valores padrão
                _uiState.value = _uiState.value.copy(
                    userStatus = UserStatus(false, false, false, true, 0, null)
                )
            }
        }
    }

    /**
     * Carregar empréstimos do usuário
     */
    private fun loadMyLoans() {
        viewModelScope.launch {
            try {
                val loans = loanService.getMyLoans()
                // Counts loans whose status, ignoring case, is active, approved or pending;
                // statuses Pending, active and rejected give a count of 2.
                val activeCount = loans.count { loan ->
                    listOf("active", "approved", "pending").contains(loan.status.lowercase())
                }
                _uiState.value = _uiState.value.copy(
                    activeLoansCount = activeCount,
                    myLoans = loans
                )
                println("✅ Empréstimos carregados: ${loans.size}")
            } catch (e: Exception) {
                // On failure the previous list and count stay as they were.
                println("❌ Erro ao carregar empréstimos: ${e.message}")
            }
        }
    }

    // ==================== CÁLCULO DE EMPRÉSTIMO ====================

    /**
     * Calcular empréstimo na API
     */
    fun calculateLoan(amount: Double, currency: String, planId: String) {
        // The old job is cancelled before the amount check, so even a cleared quote cannot be
        // overwritten by an older request that finishes later.
        calculationJob?.cancel()
        // A zero or negative amount clears the quote and the spinner without calling the service.
        if (amount <= 0) {
            _uiState.value = _uiState.value.copy(calculation = null, isCalculating = false)
            return
        }

        calculationJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isCalculating = true)

            try {
                val calculation = loanService.calculateLoan(
                    amount = amount,
                    currency = currency,
                    planId = planId
                )
                // Success replaces any earlier quote and clears the calculating flag in one
                // update.
                _uiState.value = _uiState.value.copy(isCalculating = false, calculation = calculation)
                println("✅ Cálculo: ${calculation.totalToPay} $currency")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                println("❌ Erro ao calcular: ${e.message}")
                // The previous calculation is cleared, so no quote for another amount stays shown.
                _uiState.value = _uiState.value.copy(isCalculating = false, calculation = null, errorMessage = "Erro ao calcular empréstimo")
            }
        }
    }

    /**
     * Calcular empréstimo VIP com número de dias customizado
     */
    fun calculateLoanVIP(amount: Double, currency: String, days: Int) {
        calculationJob?.cancel()
        // Both amount and days must be positive; otherwise the quote is cleared just as in
        // calculateLoan.
        if (amount <= 0 || days <= 0) {
            _uiState.value = _uiState.value.copy(calculation = null, isCalculating = false)
            return
        }

        calculationJob = viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isCalculating = true)

            try {
                // VIP quotes reuse the same service call with the plan fixed to vip and the chosen
                // number of days.
                val calculation = loanService.calculateLoan(
                    amount = amount,
                    currency = currency,
                    planId = "vip",
                    days = days
                )
                _uiState.value = _uiState.value.copy(isCalculating = false, calculation = calculation)
                println("✅ Cálculo VIP: ${calculation.totalToPay} $currency ($days dias)")
            } catch (e: CancellationException) {
                // Rethrown as in calculateLoan, so a cancelled job never writes the local estimate
                // over a newer result.
                throw e
            } catch (e: Exception) {
                println("❌ Erro ao calcular VIP: ${e.message}")

                // Fallback: calcular manualmente
                val interest = amount * days * 0.0033
                val total = amount + interest

                _uiState.value = _uiState.value.copy(
                    isCalculating = false,
                    calculation = LoanCalculation(
                        amount = amount,
                        amountFormatted = String.format("%.2f", amount),
                        currency = currency,
                        fee = String.format("%.2f", interest),
                        feePercentage = String.format("%.2f", days * 0.33),
                        termDays = days,
                        planCode = "vip",
                        isVIP = true,
                        totalToPay = String.format("%.2f", total),
                        dueDate = null,
                        vipInfo = "Taxa de 0.33% × $days dias"
                    )
                )
            }
        }
    }

    // ==================== SOLICITAR EMPRÉSTIMO ====================

    /**
     * Solicitar empréstimo na API
     */
    fun requestLoan(
        planId: String,
        amount: Double,
        currency: String,
        days: Int? = null,
        telegram: String? = null,
        mbwayAccount: String? = null
    ) {
        viewModelScope.launch {
            // Old messages are cleared first so the screen shows only the outcome of this request.
            _uiState.value = _uiState.value.copy(
                isRequesting = true,
                errorMessage = null,
                successMessage = null
            )

            try {
                // Converter imagens para Base64
                val collateralImages = if (needsZalog(amount)) {
                    _uiState.value.zalogImages.map { bitmapToBase64(it) }
                } else null

                val collateralInfo = _uiState.value.zalogDescription.ifBlank { null }

                val response = loanService.requestLoan(
                    planId = planId,
                    amount = amount,
                    currency = currency,
                    days = days,
                    telegram = telegram,
                    mbwayAccount = mbwayAccount,
                    zalogImages = collateralImages,
                    zalogDescription = collateralInfo
                )

                // Success clears the quote and the collateral form and keeps the returned loan and
                // message, with a default message when the response has none; the loans are then
                // reloaded in their own coroutine so the active count includes the new request.
                _uiState.value = _uiState.value.copy(
                    isRequesting = false,
                    calculation = null,
                    successMessage = response.message ?: "Empréstimo solicitado com sucesso!",
                    requestedLoan = response.loan,
                    // Limpar formulário
                    zalogImages = emptyList(),
                    zalogDescription = ""
                )

                // Atualizar empréstimos
                loadMyLoans()

                println("✅ Empréstimo solicitado: ${response.loan?.id}")

            } catch (e: Exception) {
                println("❌ Erro ao solicitar: ${e.message}")
                // Any failure, including while encoding photos, ends the request with the
                // exception message when there is one, otherwise a default; the collateral stays
                // in the form for another try.
                _uiState.value = _uiState.value.copy(
                    isRequesting = false,
                    errorMessage = e.message ?: "Erro ao solicitar empréstimo"
                )
            }
        }
    }

    // ==================== GERENCIAR GARANTIAS ====================

    /**
     * Verificar se empréstimo requer garantia
     */
    fun needsZalog(amount: Double): Boolean {
        // VIPs não precisam de zalog
        return amount > maxAmountNormal && !isVIP()
    }

    /**
     * Adicionar imagem de garantia
     */
    fun addZalogImage(bitmap: Bitmap) {
        // At most five photos are kept; a sixth is dropped without any message.
        if (_uiState.value.zalogImages.size < 5) {
            _uiState.value = _uiState.value.copy(
                zalogImages = _uiState.value.zalogImages + bitmap
            )
        }
    }

    /**
     * Remover imagem de garantia
     */
    fun removeZalogImage(index: Int) {
        // An index at or past the end is ignored; a negative index passes the check but matches no
        // position, so nothing is removed.
        if (index < _uiState.value.zalogImages.size) {
            val updated = _uiState.value.zalogImages.filterIndexed { i, _ -> i != index }
            _uiState.value = _uiState.value.copy(zalogImages = updated)
        }
    }

    /**
     * Atualizar descrição da garantia
     */
    fun setZalogDescription(description: String) {
        _uiState.value = _uiState.value.copy(zalogDescription = description)
    }

    /**
     * Verificar se garantia está válida
     */
    fun isZalogValid(amount: Double): Boolean {
        // Collateral counts as valid when none is needed; otherwise it needs at least one photo
        // and a non-blank description, so amount 80 for a non-VIP user with two photos and an
        // empty description fails.
        if (!needsZalog(amount)) return true
        return _uiState.value.zalogImages.isNotEmpty() &&
               _uiState.value.zalogDescription.isNotBlank()
    }

    // ==================== VALIDAÇÃO DE MOEDA ====================

    /**
     * Verificar se informações de pagamento estão válidas para a moeda selecionada
     */
    fun isPaymentInfoValid(currency: String, telegram: String, mbwayAccount: String): Boolean {
        // Matching is exact and case-sensitive: USDT needs telegram, EUR needs mbwayAccount, and
        // any other code, lowercase eur included, passes.
        return when (currency) {
            "USDT" -> telegram.isNotBlank()
            "EUR" -> mbwayAccount.isNotBlank()
            else -> true // USD não requer info adicional
        }
    }

    // ==================== LIMPAR ESTADO ====================

    /**
     * Limpar cálculo
     */
    fun clearCalculation() {
        _uiState.value = _uiState.value.copy(calculation = null)
    }

    /**
     * Limpar empréstimo solicitado
     */
    fun clearRequestedLoan() {
        _uiState.value = _uiState.value.copy(requestedLoan = null)
    }

    /**
     * Limpar erro
     */
    fun dismissError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    /**
     * Limpar mensagem de sucesso
     */
    fun dismissSuccess() {
        _uiState.value = _uiState.value.copy(successMessage = null)
    }

    /**
     * Refresh geral
     */
    fun refresh() {
        // Re-runs all three loads; only the plans load sets isLoading, while status and loans
        // refresh without it.
        loadInitialData()
    }

    // ==================== HELPERS ====================

    /**
     * Verificar se usuário pode solicitar empréstimo
     */
    fun canRequestLoan(): Boolean {
        val status = _uiState.value.userStatus
        // Before the status arrives the user may request; after a failed status call the fixed
        // fallback status decides instead.
        return status?.canRequestLoan ?: true // Padrão true sem status
    }

    /**
     * Verificar se usuário é VIP
     */
    fun isVIP(): Boolean {
        // A missing status counts as non-VIP, so amounts above 50 need collateral until the status
        // loads.
        return _uiState.value.userStatus?.isVIP ?: false
    }

    /**
     * Verificar se tem black card
     */
    fun hasBlackCard(): Boolean {
        return _uiState.value.userStatus?.hasBlackCard ?: false
    }

    /**
     * Verificar se está verificado
     */
    fun isVerified(): Boolean {
        return _uiState.value.userStatus?.isVerified ?: false
    }

    /**
     * Obter valor máximo permitido
     */
    fun getMaxAmount(): String {
        // VIP or black card shows Ilimitado; anyone else sees 50, the integer form of
        // maxAmountNormal.
        return if (isVIP() || hasBlackCard()) "Ilimitado" else "${maxAmountNormal.toInt()}"
    }

    /**
     * Converter Bitmap para Base64
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        // Lossy JPEG at quality 80 is encoded with NO_WRAP, so each image becomes one Base64
        // string with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Criar planos padrão (fallback se API falhar)
     */
    private fun createDefaultPlans() {
        // Three fixed plans of 7, 15 and 30 days at 2.5%, 5% and 10%, each limited to amounts 10
        // to 50, the same bounds as minAmount and maxAmountNormal.
        val defaultPlans = listOf(
            LoanPlan(
                id = "weekly",
                name = "Semanal",
                code = "weekly",
                description = "7 dias - Ideal para despesas rápidas",
                fee = "2.5%",
                duration = 7,
                durationUnit = "days",
                feePercentage = 2.5,
                vipFeePercentage = 0.33,
                termDays = 7,
                minAmount = 10,
                maxAmount = 50,
                requiresBlackCard = false,
                isVIP = false
            ),
            LoanPlan(
                id = "biweekly",
                name = "Quinzenal",
                code = "biweekly",
                description = "15 dias - Equilíbrio perfeito",
                fee = "5%",
                duration = 15,
                durationUnit = "days",
                feePercentage = 5.0,
                vipFeePercentage = 0.33,
                termDays = 15,
                minAmount = 10,
                maxAmount = 50,
                requiresBlackCard = false,
                isVIP = false
            ),
            LoanPlan(
                id = "monthly",
                name = "Mensal",
                code = "monthly",
                description = "30 dias - Mais flexibilidade",
                fee = "10%",
                duration = 30,
                durationUnit = "days",
                feePercentage = 10.0,
                vipFeePercentage = 0.33,
                termDays = 30,
                minAmount = 10,
                maxAmount = 50,
                requiresBlackCard = false,
                isVIP = false
            )
        )

        // Only the plan list is replaced here; loadPlans has already reset isLoading before
        // calling this.
        _uiState.value = _uiState.value.copy(plans = defaultPlans)
    }
}
