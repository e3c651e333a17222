/*
 * Holds one currency exchange record read by Gson, which maps the snake_case JSON keys onto these
 * properties. The amounts stay as strings and are parsed to doubles only when read.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class ExchangeTransactionData(
    val id: Int,
    @SerializedName("from_currency")
    val fromCurrency: String,
    @SerializedName("to_currency")
    val toCurrency: String,
    @SerializedName("from_amount")
    val fromAmount: String,
    @SerializedName("to_amount")
    val toAmount: String,
    val rate: String,
    val fee: String?,
    val status: String,
    @SerializedName("created_at")
    val createdAt: String
) {
    /**
     * Parsed on every read; an amount that is not numeric gives 0.0 instead of throwing.
     */
    val fromAmountDouble: Double
        get() = fromAmount.toDoubleOrNull() ?: 0.0

    val toAmountDouble: Double
        get() = toAmount.toDoubleOrNull() ?: 0.0
}
