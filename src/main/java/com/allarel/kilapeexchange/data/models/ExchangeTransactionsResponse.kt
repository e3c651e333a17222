/*
 * Wraps a list of exchange transactions with a total count that may be absent.
 */
package com.allarel.kilapeexchange.data.models

data class ExchangeTransactionsResponse(
    val count: Int?,
    val results: List<ExchangeTransactionData>
)
