/*
 * Holds one transaction that Gson reads from snake_case JSON keys. It derives display text from
 * that transaction: Portuguese labels for the type and status, a color name for the status, and
 * the amount shown with either its currency code or its symbol.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class TransactionData(
    val id: Int,
    @SerializedName("transaction_type") val transactionType: String,
    val amount: String,
    val currency: String,
    val status: String,
    val description: String?,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("wallet") val walletId: Int?
) {
    /**
     * The type is matched regardless of case; an unknown type such as "refund" falls back to
     * "Refund".
     */
    val transactionTypeDisplay: String
        get() = when (transactionType.lowercase()) {
            "deposit" -> "Depósito"
            "withdrawal" -> "Levantamento"
            "exchange" -> "Câmbio"
            "transfer" -> "Transferência"
            else -> transactionType.replaceFirstChar { it.uppercase() }
        }

    val statusDisplay: String
        get() = when (status.lowercase()) {
            "pending" -> "Pendente"
            "completed" -> "Concluído"
            "failed" -> "Falhou"
            "cancelled" -> "Cancelado"
            else -> status.replaceFirstChar { it.uppercase() }
        }

    /**
     * Any status that statusDisplay does not translate maps to gray.
     */
    val statusColor: String
        get() = when (status.lowercase()) {
            "completed" -> "green"
            "pending" -> "orange"
            "failed", "cancelled" -> "red"
            else -> "gray"
        }

    val formattedAmount: String
        get() = "$amount $currency"

    /**
     * The currency is matched case-sensitively, unlike type and status, so "usd" stays "usd".
     */
    val currencySymbol: String
        get() = when (currency) {
            "AOA" -> "Kz"
            "USD" -> "$"
            "EUR" -> "€"
            "RUB" -> "₽"
            else -> currency
        }
}
