/*
 * Wallet record mapped by Gson from snake_case JSON, with amounts kept as strings. Helpers parse
 * the balance into a number and prefix the available amount with a currency symbol.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

// ========================= WALLET =========================
data class WalletData(
    val id: Int,
    val currency: String, // "USD", "EUR", "GBP", "RUB", "AOA"
    @SerializedName("wallet_type") val walletType: String,
    val balance: String,
    @SerializedName("available_balance") val availableBalance: String,
    @SerializedName("blocked_balance") val blockedBalance: String,
    @SerializedName("created_at") val createdAt: String
) {
    /**
     * Commas are stripped before parsing, so "1,234.50" gives 1234.5. Text that still won't parse
     * yields 0.0.
     */
    fun getBalanceDouble(): Double = balance.replace(",", "").toDoubleOrNull() ?: 0.0
    fun getCurrencySymbol(): String = when (currency) {
        "USD", "USDT" -> "$"
        "EUR" -> "€"
        "GBP" -> "£"
        "AOA" -> "Kz"
        "RUB" -> "₽"
        else -> currency
    }
    /**
     * Shows availableBalance rather than balance, for example "€ 12.00".
     */
    fun getDisplayBalance(): String = "${getCurrencySymbol()} $availableBalance"
    fun getFormattedAvailableBalance(): String = availableBalance
    fun getFormattedBlockedBalance(): String = blockedBalance
}
