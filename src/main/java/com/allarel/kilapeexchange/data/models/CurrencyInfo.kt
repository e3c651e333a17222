/*
 * Describes one currency by its code, where name and symbol may be null.
 */
package com.allarel.kilapeexchange.data.models

data class CurrencyInfo(
    val code: String,
    val name: String?,
    val symbol: String?
)
