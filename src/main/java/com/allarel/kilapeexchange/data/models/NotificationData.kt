/*
 * Models one notification, mapping snake_case JSON keys through SerializedName, and derives a
 * display label and an icon category from its type string. Both helpers lowercase the type before
 * matching, so the payload's casing does not change which branch is picked.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class NotificationData(
    val id: Int,
    val title: String,
    val message: String,
    val type: String, // payment_received, loan_approved, system, promotion, etc.
    @SerializedName("is_read")
    val isRead: Boolean,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("related_id")
    val relatedId: Int? = null,
    @SerializedName("action_url")
    val actionUrl: String? = null
) {
    /**
     * Returns a Portuguese label for each known type. For an unknown type, it returns the original
     * string with its first character uppercased, so "reminder" becomes "Reminder" and "REMINDER"
     * stays "REMINDER".
     */
    fun getTypeDisplay(): String {
        return when (type.lowercase()) {
            "payment_received" -> "Pagamento Recebido"
            "loan_approved" -> "Empréstimo Aprovado"
            "loan_rejected" -> "Empréstimo Rejeitado"
            "loan_due" -> "Empréstimo Vencendo"
            "loan_overdue" -> "Empréstimo em Atraso"
            "system" -> "Sistema"
            "promotion" -> "Promoção"
            "document_approved" -> "Documento Aprovado"
            "document_rejected" -> "Documento Rejeitado"
            "wallet_created" -> "Carteira Criada"
            "exchange_completed" -> "Câmbio Concluído"
            "deposit_received" -> "Depósito Recebido"
            "withdrawal_completed" -> "Levantamento Concluído"
            "info" -> "Informação"
            "promo" -> "Promoção"
            else -> type.replaceFirstChar { it.uppercase() }
        }
    }

    /**
     * Groups types into icon categories, and "promotion" and "promo" both give PROMO. Types with
     * no branch here, such as "system" or "info", fall to DEFAULT even though they have labels.
     */
    fun getIconType(): NotificationIconType {
        return when (type.lowercase()) {
            "payment_received", "loan_approved", "document_approved" -> NotificationIconType.SUCCESS
            "loan_rejected", "loan_overdue", "document_rejected" -> NotificationIconType.ERROR
            "loan_due" -> NotificationIconType.WARNING
            "exchange_completed", "wallet_created", "withdrawal_completed", "deposit_received" -> NotificationIconType.INFO
            "promotion", "promo" -> NotificationIconType.PROMO
            else -> NotificationIconType.DEFAULT
        }
    }
}
