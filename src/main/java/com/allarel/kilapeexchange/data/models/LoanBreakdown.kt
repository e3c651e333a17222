/*
 * Holds a loan's principal, fee and total to pay as decimal strings, each defaulting to "0.00".
 */
package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

data class LoanBreakdown(
    @SerializedName("principal")
    val principal: String = "0.00",
    
    @SerializedName("fee")
    val fee: String = "0.00",
    
    @SerializedName("totalToPay")
    val totalToPay: String = "0.00"
)
