/*
 * Request body for a currency conversion, with keys in snake_case and the amount sent as text.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class ConvertRequest(
    @SerializedName("from_currency") val fromCurrency: String,
    @SerializedName("to_currency") val toCurrency: String,
    val amount: String
)
