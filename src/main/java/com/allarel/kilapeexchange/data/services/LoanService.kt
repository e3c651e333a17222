/*
 * Wraps the loan endpoints of ApiClient.apiService in suspending calls that switch to the IO
 * dispatcher, so callers can await plans, user status, quotes, loan requests, loan lists, loan
 * details and repayments without blocking their own thread. Each network method builds its request
 * model from its arguments and returns the API result as is, except getPlans, which returns only
 * the plans list from the response. calculateLiquidation is separate: a local computation of the
 * amount owed that makes no call and reads no shared state.
 */
package com.allarel.kilapeexchange.data.services

import com.allarel.kilapeexchange.data.models.CalculateLoanRequest
import com.allarel.kilapeexchange.data.models.LoanCalculation
import com.allarel.kilapeexchange.data.models.LoanData
import com.allarel.kilapeexchange.data.models.LoanPlan
import com.allarel.kilapeexchange.data.models.LoanResponse
import com.allarel.kilapeexchange.data.models.RepayLoanRequest
import com.allarel.kilapeexchange.data.models.RequestLoanRequest
import com.allarel.kilapeexchange.data.models.UserStatus
import com.allarel.kilapeexchange.data.models.network.ApiClient
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoanService {
    companion object {
        /**
         * A single shared instance; the class keeps no fields, so every instance behaves the same.
         */
        val shared = LoanService()
    }

    suspend fun getPlans(): List<LoanPlan> = withContext(Dispatchers.IO) {
        val response = ApiClient.apiService.getLoanPlans()
        response.plans
    }

    suspend fun getUserStatus(): UserStatus = withContext(Dispatchers.IO) {
        ApiClient.apiService.getUserStatus()
    }

    /**
     * A null days value is passed into the request unchanged.
     */
    suspend fun calculateLoan(amount: Double, currency: String, planId: String, days: Int? = null): LoanCalculation = withContext(Dispatchers.IO) {
        ApiClient.apiService.calculateLoan(CalculateLoanRequest(amount, currency, planId, days))
    }

    suspend fun requestLoan(
        planId: String,
        amount: Double,
        currency: String,
        days: Int? = null,
        purpose: String? = null,
        telegram: String? = null,
        mbwayAccount: String? = null,
        zalogImages: List<String>? = null,
        zalogDescription: String? = null
    ): LoanResponse = withContext(Dispatchers.IO) {
        ApiClient.apiService.requestLoan(RequestLoanRequest(planId, amount, currency, days, purpose, telegram, mbwayAccount, zalogImages, zalogDescription))
    }

    suspend fun getMyLoans(): List<LoanData> = withContext(Dispatchers.IO) {
        ApiClient.apiService.getMyLoans()
    }

    suspend fun getLoanDetail(id: Int): LoanData = withContext(Dispatchers.IO) {
        ApiClient.apiService.getLoanDetail(id)
    }

    suspend fun repayLoan(id: Int, amount: Double, proofImage: String? = null, description: String? = null): LoanResponse = withContext(Dispatchers.IO) {
        // The amount is sent as a two-decimal string with a point in any locale, so 10.5 becomes "10.50".
        ApiClient.apiService.repayLoan(id, RepayLoanRequest("%.2f".format(Locale.ROOT, amount), proofImage, description))
    }

    // Càlcul en local (independent del servidor)
    /**
     * Clàusula de Liquidació
     * Si MoraDies == 0: MontPagar = Amount + (Amount * FeePercentage)
     * Si MoraDies != 0: MontPagar = Amount + (Amount * FeePercentage) + (MoraDies * Amount * AgreedDailyPenalty)
     */
    fun calculateLiquidation(amount: Double, plan: String, daysLate: Int = 0, isVIP: Boolean = false): Double {
        // VIP loans carry no fee, only 0.33% of the amount per late day: 1000 with 3 days late
        // gives 1000 + 3 × 1000 × 0.0033 = 1009.9.
        if (isVIP) {
            val dailyRate = 0.0033
            return amount + (daysLate * amount * dailyRate)
        }

        // The plan name is matched without regard to case, and any unknown plan gets the same 10%
        // as monthly.
        val feePercentage = when (plan.lowercase()) {
            "weekly", "bc" -> 0.025 // 2.5%
            "monthly" -> 0.10 // 10%
            else -> 0.10
        }

        var montPagar = amount + (amount * feePercentage)

        // Worked example: 1000 on a weekly plan, 2 days late, gives 1000 + 25 + 20 = 1045.
        if (daysLate != 0) {
            val agreedDailyPenalty = 0.01 // 1% al dia
            val mora = daysLate * amount * agreedDailyPenalty
            montPagar = amount + (amount * feePercentage) + mora
        }

        return montPagar
    }
}
