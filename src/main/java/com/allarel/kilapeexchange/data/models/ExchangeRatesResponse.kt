/*
 * List of exchange rates; count may be missing from the JSON.
 */
package com.allarel.kilapeexchange.data.models

data class ExchangeRatesResponse(
    val count: Int?,
    val results: List<ExchangeRate>
)
