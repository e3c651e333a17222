package com.allarel.kilapeexchange.data.models

// Resposta paginada de transações
data class TransactionsResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<TransactionData>
)
