/*
 * Wraps a list of currency strings under the currencies JSON key.
 */
package com.allarel.kilapeexchange.data.models

data class CurrenciesResponse(
    val currencies: List<String>
)
