/*
 * Declares the backend endpoints as Retrofit suspend functions, which must be called from a
 * coroutine. ApiClient builds the implementation with retrofit.create and resolves each relative
 * path under its base URL. Bodies go out and come back as JSON through Gson. Requests carry a
 * Bearer header only after ApiClient.setAuthToken has stored a token. A non-2xx reply makes a call
 * throw HttpException instead of returning.
 */
package com.allarel.kilapeexchange.data.models.network

import com.allarel.kilapeexchange.data.models.CalculateLoanRequest
import com.allarel.kilapeexchange.data.models.ConvertRequest
import com.allarel.kilapeexchange.data.models.ConvertResponse
import com.allarel.kilapeexchange.data.models.CreateWalletRequest
import com.allarel.kilapeexchange.data.models.CurrenciesResponse
import com.allarel.kilapeexchange.data.models.DeleteNotificationResponse
import com.allarel.kilapeexchange.data.models.DepositRequest
import com.allarel.kilapeexchange.data.models.DocumentDeleteResponse
import com.allarel.kilapeexchange.data.models.DocumentUploadRequest
import com.allarel.kilapeexchange.data.models.DocumentUploadResponse
import com.allarel.kilapeexchange.data.models.DocumentVerificationStatus
import com.allarel.kilapeexchange.data.models.ExchangeRate
import com.allarel.kilapeexchange.data.models.ExchangeRatesResponse
import com.allarel.kilapeexchange.data.models.ExchangeTransactionsResponse
import com.allarel.kilapeexchange.data.models.LoanCalculation
import com.allarel.kilapeexchange.data.models.LoanData
import com.allarel.kilapeexchange.data.models.LoanResponse
import com.allarel.kilapeexchange.data.models.LoginRequest
import com.allarel.kilapeexchange.data.models.LoginResponse
import com.allarel.kilapeexchange.data.models.MarkAsReadResponse
import com.allarel.kilapeexchange.data.models.NotificationsResponse
import com.allarel.kilapeexchange.data.models.PasswordResetRequest
import com.allarel.kilapeexchange.data.models.PlansResponse
import com.allarel.kilapeexchange.data.models.RefreshTokenRequest
import com.allarel.kilapeexchange.data.models.RefreshTokenResponse
import com.allarel.kilapeexchange.data.models.RegisterRequest
import com.allarel.kilapeexchange.data.models.RegisterResponse
import com.allarel.kilapeexchange.data.models.RepayLoanRequest
import com.allarel.kilapeexchange.data.models.RequestLoanRequest
import com.allarel.kilapeexchange.data.models.TransactionData
import com.allarel.kilapeexchange.data.models.TransactionsResponse
import com.allarel.kilapeexchange.data.models.UnreadCountResponse
import com.allarel.kilapeexchange.data.models.UserData
import com.allarel.kilapeexchange.data.models.UserStatus
import com.allarel.kilapeexchange.data.models.WalletData
import com.allarel.kilapeexchange.data.models.WalletsResponse
import com.allarel.kilapeexchange.data.models.WithdrawRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

// ========================= RETROFIT API SERVICE =========================
interface ApiService {

    // ============ AUTHENTICATION ============
    @POST("auth/login/")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    /**
     * The RegisterRequest body is serialized by Gson just as login's body is, and the reply is
     * parsed as RegisterResponse.
     */
    @POST("auth/register/")
    suspend fun register(@Body request: RegisterRequest): RegisterResponse

    /**
     * Takes no parameters, so the user is picked only by the Authorization header that ApiClient's
     * interceptor adds.
     */
    @GET("auth/profile/")
    suspend fun getProfile(): UserData

    /**
     * Declares no return type, so the response body is never parsed, but a failing status still
     * throws.
     */
    @POST("auth/password-reset/")
    suspend fun requestPasswordReset(@Body request: PasswordResetRequest)

    /**
     * ApiClient's interceptor reads only its own stored token, so the caller must pass any new
     * access token to ApiClient.setAuthToken.
     */
    @POST("auth/token/refresh/")
    suspend fun refreshToken(@Body request: RefreshTokenRequest): RefreshTokenResponse

    /**
     * Like getProfile, this call relies on the Authorization header to identify the user.
     */
    @GET("user/status/")
    suspend fun getUserStatus(): UserStatus

    // ============ WALLETS ============
    @GET("wallets/")
    suspend fun getWallets(): WalletsResponse

    /**
     * walletId fills the {walletId} segment, so 7 requests wallets/7/ with the trailing slash
     * kept.
     */
    @GET("wallets/{walletId}/")
    suspend fun getWalletDetails(@Path("walletId") walletId: Int): WalletData

    /**
     * Answers with a TransactionData rather than the updated wallet, so the wallet must be fetched
     * again to show a new balance.
     */
    @POST("wallets/{walletId}/deposit/")
    suspend fun deposit(@Path("walletId") walletId: Int, @Body request: DepositRequest): TransactionData

    /**
     * Uses the same path shape as deposit and also answers with a TransactionData.
     */
    @POST("wallets/{walletId}/withdraw/")
    suspend fun withdraw(@Path("walletId") walletId: Int, @Body request: WithdrawRequest): TransactionData

    /**
     * Shares the wallets/ path with getWallets and differs only by using POST.
     */
    @POST("wallets/")
    suspend fun createWallet(@Body request: CreateWalletRequest): WalletData

    // ============ EXCHANGE RATES ============
    @GET("exchange/rates/")
    suspend fun getExchangeRates(): ExchangeRatesResponse

    /**
     * Both codes are path segments, so "USD" and "AOA" request exchange/rates/USD/AOA/.
     */
    @GET("exchange/rates/{from}/{to}/")
    suspend fun getSpecificRate(@Path("from") fromCurrency: String, @Path("to") toCurrency: String): ExchangeRate

    /**
     * Has one fixed segment after rates/, where getSpecificRate has two variable ones, so the two
     * paths don't collide.
     */
    @GET("exchange/rates/currencies/")
    suspend fun getCurrencies(): CurrenciesResponse

    /**
     * Sent as a POST with a body, unlike getSpecificRate, which only reads a rate.
     */
    @POST("exchange/rates/convert/")
    suspend fun convertCurrency(@Body request: ConvertRequest): ConvertResponse

    /**
     * Lives under exchange/rates/ and is separate from getTransactions.
     */
    @GET("exchange/rates/transactions/")
    suspend fun getExchangeTransactions(): ExchangeTransactionsResponse

    // ============ TRANSACTIONS ============
    @GET("transactions/")
    suspend fun getTransactions(): TransactionsResponse

    // ============ LOANS ============
    @GET("loans/")
    suspend fun getMyLoans(): List<LoanData>

    /**
     * Returns a LoanCalculation and does not call requestLoan.
     */
    @POST("loans/calculate/")
    suspend fun calculateLoan(@Body request: CalculateLoanRequest): LoanCalculation

    /**
     * Returns the same LoanResponse type as repayLoan.
     */
    @POST("loans/request/")
    suspend fun requestLoan(@Body request: RequestLoanRequest): LoanResponse

    /**
     * id fills {id}, so 3 posts to loans/3/repay/.
     */
    @POST("loans/{id}/repay/")
    suspend fun repayLoan(@Path("id") id: Int, @Body request: RepayLoanRequest): LoanResponse

    /**
     * Wrapped in PlansResponse, whereas getMyLoans returns a bare list.
     */
    @GET("loans/plans/")
    suspend fun getLoanPlans(): PlansResponse

    /**
     * Uses the same {id} as repayLoan.
     */
    @GET("loans/{id}/")
    suspend fun getLoanDetail(@Path("id") id: Int): LoanData

    // ============ DOCUMENT VERIFICATION ============
    @GET("documents/verification-status/")
    suspend fun getVerificationStatus(): DocumentVerificationStatus

    @POST("documents/upload/")
    suspend fun uploadDocument(@Body request: DocumentUploadRequest): DocumentUploadResponse

    /**
     * Even a DELETE expects a JSON body that Gson can parse into DocumentDeleteResponse.
     */
    @DELETE("documents/{id}/")
    suspend fun deleteDocument(@Path("id") id: Int): DocumentDeleteResponse

    // ============ NOTIFICATIONS ============
    @GET("notifications/")
    suspend fun getNotifications(): NotificationsResponse

    /**
     * Returns only the count wrapper and not the notifications themselves.
     */
    @GET("notifications/unread-count/")
    suspend fun getUnreadNotificationsCount(): UnreadCountResponse

    /**
     * Sent as a POST with no body, with the id carried only in the path.
     */
    @POST("notifications/{id}/mark-read/")
    suspend fun markNotificationAsRead(@Path("id") id: Int): MarkAsReadResponse

    /**
     * Has neither a path id nor a body.
     */
    @POST("notifications/mark-all-read/")
    suspend fun markAllNotificationsAsRead(): MarkAsReadResponse

    /**
     * Follows the same DELETE pattern as deleteDocument.
     */
    @DELETE("notifications/{id}/")
    suspend fun deleteNotification(@Path("id") id: Int): DeleteNotificationResponse
}
