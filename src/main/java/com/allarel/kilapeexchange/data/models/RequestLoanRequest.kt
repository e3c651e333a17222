/*
 * Describes a loan application for Gson, with snake_case JSON keys on the annotated fields.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only planId, amount and currency are required; zalogImages becomes a JSON array.
 */
data class RequestLoanRequest(
    @SerializedName("plan_id") val planId: String,
    val amount: Double,
    val currency: String,
    val days: Int? = null,
    val purpose: String? = null,
    val telegram: String? = null,
    @SerializedName("mbway_account") val mbwayAccount: String? = null,
    @SerializedName("zalog_images") val zalogImages: List<String>? = null,
    @SerializedName("zalog_description") val zalogDescription: String? = null
)
