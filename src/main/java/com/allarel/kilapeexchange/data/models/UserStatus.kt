/*
 * Holds account flags and loan limits mapped from snake_case JSON keys; the constructor defaults
 * allow loan requests and assume no verification, VIP status, black card or active loans.
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class UserStatus(
    @SerializedName("is_verified") val isVerified: Boolean = false,
    @SerializedName("is_vip") val isVIP: Boolean = false,
    @SerializedName("has_black_card") val hasBlackCard: Boolean = false,
    @SerializedName("can_request_loan") val canRequestLoan: Boolean = true,
    @SerializedName("active_loans_count") val activeLoansCount: Int = 0,
    @SerializedName("max_loan_amount") val maxLoanAmount: String? = null
)
