/*
 * Wraps a non-null list of LoanPlan entries under the plans key.
 */
package com.allarel.kilapeexchange.data.models

data class PlansResponse(
    val plans: List<LoanPlan>
)
