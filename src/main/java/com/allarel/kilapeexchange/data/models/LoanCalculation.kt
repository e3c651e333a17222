/*
 * Describes a computed loan offer read from JSON, with money values held as preformatted strings.
 * Each display property returns the top-level value unless it is empty or "0.00". Otherwise it
 * falls back to the nested breakdown, or, for the amount, to the raw number formatted to two
 * decimals in the default locale.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class LoanCalculation(
    @SerializedName("amount")
    val amount: Double = 0.0,
    
    @SerializedName("amountFormatted")
    val amountFormatted: String = "0.00",
    
    @SerializedName("currency")
    val currency: String = "EUR",
    
    @SerializedName("fee")
    val fee: String = "0.00",
    
    @SerializedName("feePercentage")
    val feePercentage: String = "0.00",
    
    @SerializedName("termDays")
    val termDays: Int = 7,
    
    @SerializedName("planCode")
    val planCode: String = "",
    
    @SerializedName("isVIP")
    val isVIP: Boolean = false,
    
    @SerializedName("totalToPay")
    val totalToPay: String = "0.00",
    
    @SerializedName("dueDate")
    val dueDate: String? = null,
    
    @SerializedName("breakdown")
    val breakdown: LoanBreakdown? = null,

    @SerializedName("vipInfo")
    val vipInfo: String? = null
) {
    // Helper para obtener valores con fallback
    val displayAmount: String
        get() = if (amountFormatted.isNotEmpty() && amountFormatted != "0.00") amountFormatted else String.format("%.2f", amount)
    
    /**
     * For example, fee "0.00" with breakdown fee "1.50" gives "1.50"; with no breakdown it gives
     * "0.00".
     */
    val displayFee: String
        get() = if (fee.isNotEmpty() && fee != "0.00") fee else breakdown?.fee ?: "0.00"
    
    /**
     * Uses the same fallback as displayFee, applied to the total.
     */
    val displayTotal: String
        get() = if (totalToPay.isNotEmpty() && totalToPay != "0.00") totalToPay else breakdown?.totalToPay ?: "0.00"
}
