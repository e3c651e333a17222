/*
 * Parsed conversion result whose numbers arrive as strings, while both fee fields may be null.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class ConvertResponse(
    @SerializedName("from_currency") val fromCurrency: String,
    @SerializedName("to_currency") val toCurrency: String,
    @SerializedName("from_amount") val fromAmount: String,
    @SerializedName("to_amount") val toAmount: String,
    val rate: String,
    val fee: String?,
    @SerializedName("fee_percentage") val feePercentage: String?
) {
    /**
     * Returns 0.0 when the text won't parse; for example "abc" or "1,5" both give 0.0, so callers
     * can't tell a bad amount from zero.
     */
    val toAmountDouble: Double get() = toAmount.toDoubleOrNull() ?: 0.0
    val rateDouble: Double get() = rate.toDoubleOrNull() ?: 0.0
}
