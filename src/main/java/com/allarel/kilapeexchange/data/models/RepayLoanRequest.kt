/*
 * Carries a loan repayment, with the amount as a string and an optional proof image and
 * description.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class RepayLoanRequest(
    val amount: String,
    @SerializedName("proof_image") val proofImage: String? = null,
    val description: String? = null
)
