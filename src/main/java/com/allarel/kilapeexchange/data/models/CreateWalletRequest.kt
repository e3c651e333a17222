/*
 * Request body to open a wallet in one currency, with the type sent as wallet_type.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class CreateWalletRequest(
    val currency: String,
    @SerializedName("wallet_type") val walletType: String
)
