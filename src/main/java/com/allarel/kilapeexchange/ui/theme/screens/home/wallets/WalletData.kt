/*
 * Holds one wallet record read by Gson, where SerializedName maps the snake_case JSON keys, and
 * parses its string amounts into doubles on every read.
 */
package com.allarel.kilapeexchange.ui.theme.screens.home.wallets

import com.google.gson.annotations.SerializedName

data class WalletData(
    val id: Int,
    val currency: String,
    @SerializedName("wallet_type") val walletType: String?,
    val balance: String,
    @SerializedName("available_balance") val availableBalance: String?,
    @SerializedName("blocked_balance") val blockedBalance: String?,
    @SerializedName("created_at") val createdAt: String?
) {
    /**
     * A balance that cannot be parsed, such as "abc", reads as 0.0.
     */
    val balanceDouble: Double
        get() = balance.toDoubleOrNull() ?: 0.0

    /**
     * A missing or unparsable available amount falls back to the full balance, not to zero.
     */
    val availableBalanceDouble: Double
        get() = availableBalance?.toDoubleOrNull() ?: balanceDouble

    val blockedBalanceDouble: Double
        get() = blockedBalance?.toDoubleOrNull() ?: 0.0
}
