package com.allarel.kilapeexchange.data.models

/**
 * Amount to add to a wallet, sent to wallets/{id}/deposit/.
 */
data class DepositRequest(
    val amount: Double
)
