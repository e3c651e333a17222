/*
 * Request body for a loan calculation, with planId sent as plan_id and days optional.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class CalculateLoanRequest(
    val amount: Double,
    val currency: String,
    @SerializedName("plan_id") val planId: String,
    val days: Int? = null,
)
