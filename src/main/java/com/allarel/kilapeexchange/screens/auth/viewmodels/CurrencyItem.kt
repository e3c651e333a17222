/*
 * Holds one currency's code, display symbol and flag for selection lists.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

data class CurrencyItem(
    val code: String,
    val symbol: String,
    val flag: String
)
