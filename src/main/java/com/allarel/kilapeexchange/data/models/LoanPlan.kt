/*
 * Describes one loan plan read by Gson from JSON that mixes snake_case and camelCase keys.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class LoanPlan(
    val id: String,
    val name: String,
    val code: String? = null,
    val description: String? = null,
    val fee: String? = null,                       // fee como string
    val duration: Int? = null,
    @SerializedName("duration_unit") val durationUnit: String? = null,
    @SerializedName("feePercentage") val feePercentage: Double = 0.0,
    @SerializedName("vip_fee_percentage") val vipFeePercentage: Double? = null,
    @SerializedName("termDays") val termDays: Int? = null,
    @SerializedName("minAmount") val minAmount: Int? = null,
    @SerializedName("maxAmount") val maxAmount: Int? = null,
    @SerializedName("requiresBlackCard") val requiresBlackCard: Boolean = false,
    @SerializedName("isVIP") val isVIP: Boolean = false
) {
    /**
     * Returns feePercentage unchanged, which defaults to 0.0.
     */
    val feePercentageDouble: Double
        get() = feePercentage

    /**
     * Prefers termDays, then duration, else 7, e.g. termDays null and duration 14 gives 14;
     * durationUnit is ignored.
     */
    val durationDays: Int
        get() = termDays ?: duration ?: 7
}
