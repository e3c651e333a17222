/*
 * Holds one loan as display-ready fields; amounts, fee, dates and status are plain strings, and
 * isVIP defaults to false.
 */
package com.allarel.kilapeexchange.ui.screens.loans

data class LoanData(
    val id: Int,
    val amount: String,
    val currency: String,
    val plan: String,
    val planDisplay: String,
    val feePercentage: String,
    val totalAmount: String,
    val status: String,
    val createdAt: String,
    val dueDate: String?,
    val isVIP: Boolean = false,
)
