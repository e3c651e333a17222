package com.allarel.kilapeexchange.data.models

/**
 * Amount to take from a wallet, sent to wallets/{id}/withdraw/.
 */
data class WithdrawRequest(
    val amount: Double
)
