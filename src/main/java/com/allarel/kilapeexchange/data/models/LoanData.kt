/*
 * Holds one loan as Gson reads it from snake_case JSON, with money values kept as strings.
 * Computed properties turn those strings into doubles and map plan and status codes to Portuguese
 * labels.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class LoanData(
    val id: Int,
    val amount: String,
    val currency: String,
    val plan: String,
    val status: String,
    val fee: String?,  // Pode ser null
    @SerializedName("fee_percentage") val feePercentage: String?,  // Pode ser null
    @SerializedName("total_to_pay") val totalToPay: String?,  // Pode ser null
    @SerializedName("due_date") val dueDate: String?,  // Pode ser null
    @SerializedName("created_at") val createdAt: String?,  // Pode ser null
    @SerializedName("is_vip") val isVIP: Boolean? = false,
    val purpose: String? = null,
    val telegram: String? = null,
    @SerializedName("mbway_account") val mbwayAccount: String? = null
) {
    /**
     * Text that cannot be parsed gives 0.0, e.g. "150.5" -> 150.5 but "abc" -> 0.0.
     */
    val amountDouble: Double
        get() = amount.toDoubleOrNull() ?: 0.0

    /**
     * Uses amountDouble when totalToPay is null or cannot be parsed, so the total then equals the
     * amount.
     */
    val totalToPayDouble: Double
        get() = totalToPay?.toDoubleOrNull() ?: amountDouble

    /**
     * Matching ignores case, and Portuguese and English codes share one label. Unknown codes only
     * get a capital first letter, e.g. "premium" -> "Premium".
     */
    val planDisplay: String
        get() = when (plan.lowercase()) {
            "vip" -> "VIP"
            "bc" -> "Business Class"
            "semanal" -> "Plano Semanal"
            "quinzenal" -> "Plano Quinzenal"
            "mensal" -> "Plano Mensal"
            "weekly" -> "Plano Semanal"
            "biweekly" -> "Plano Quinzenal"
            "monthly" -> "Plano Mensal"
            else -> plan.replaceFirstChar { it.uppercase() }
        }

    /**
     * Unmapped statuses use the same capitalizing fallback as planDisplay.
     */
    val statusDisplay: String
        get() = when (status.lowercase()) {
            "pending" -> "Pendente"
            "approved" -> "Aprovado"
            "active" -> "Ativo"
            "paid" -> "Pago"
            "defaulted" -> "Em Atraso"
            "rejected" -> "Rejeitado"
            else -> status.replaceFirstChar { it.uppercase() }
        }
}
