/*
 * Wraps a server reply whose message and loan may each be null.
 */
package com.allarel.kilapeexchange.data.models

data class LoanResponse(
    val message: String?,
    val loan: LoanData?
)
