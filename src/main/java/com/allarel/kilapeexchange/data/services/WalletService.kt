/*
 * Wraps the wallet calls of ApiClient.apiService in suspend functions that each run on
 * Dispatchers.IO, build a request body where one is needed and return the decoded result.
 */
package com.allarel.kilapeexchange.data.services

import com.allarel.kilapeexchange.data.models.CreateWalletRequest
import com.allarel.kilapeexchange.data.models.DepositRequest
import com.allarel.kilapeexchange.data.models.TransactionData
import com.allarel.kilapeexchange.data.models.WalletData
import com.allarel.kilapeexchange.data.models.WithdrawRequest
import com.allarel.kilapeexchange.data.models.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WalletService {

    /**
     * Hands back just the results field of the response, so callers get the plain list without its
     * wrapper.
     */
    suspend fun getWallets(): List<WalletData> = withContext(Dispatchers.IO) {
        val response = ApiClient.apiService.getWallets()
        response.results
    }

    suspend fun createWallet(currency: String, walletType: String): WalletData = withContext(Dispatchers.IO) {
        val request = CreateWalletRequest(currency = currency, walletType = walletType)
        ApiClient.apiService.createWallet(request)
    }

    suspend fun getTransactions(): List<TransactionData> = withContext(Dispatchers.IO) {
        val response = ApiClient.apiService.getTransactions()
        response.results
    }

    suspend fun getWalletDetails(walletId: Int): WalletData = withContext(Dispatchers.IO) {
        ApiClient.apiService.getWalletDetails(walletId)
    }

    /**
     * The walletId goes into the call separately from the body, and the amount is passed as given,
     * with no check on its sign or size in this method.
     */
    suspend fun deposit(walletId: Int, amount: Double): TransactionData = withContext(Dispatchers.IO) {
        val request = DepositRequest(amount = amount)
        ApiClient.apiService.deposit(walletId, request)
    }

    suspend fun withdraw(walletId: Int, amount: Double): TransactionData = withContext(Dispatchers.IO) {
        val request = WithdrawRequest(amount = amount)
        ApiClient.apiService.withdraw(walletId, request)
    }

    companion object {
        /**
         * WalletService holds no fields, so this one instance can serve every caller.
         */
        val shared: WalletService = WalletService()
    }
}
