/*
 * One currency pair's rate, kept as the text read from JSON.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class ExchangeRate(
    val id: Int?,
    @SerializedName("from_currency") val fromCurrency: String,
    @SerializedName("to_currency") val toCurrency: String,
    val rate: String,
    @SerializedName("updated_at") val updatedAt: String?
) {
    /**
     * Rate text that does not parse, such as "abc", yields 0.0 instead of throwing.
     */
    val rateDouble: Double
        get() = rate.toDoubleOrNull() ?: 0.0
}
