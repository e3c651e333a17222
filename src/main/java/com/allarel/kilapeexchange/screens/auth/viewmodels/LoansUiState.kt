package com.allarel.kilapeexchange.screens.auth.viewmodels

import com.allarel.kilapeexchange.data.models.LoanData
import com.allarel.kilapeexchange.data.models.LoanPlan
import com.allarel.kilapeexchange.data.models.UserStatus

/**
 * Estado de UI para a tela de empréstimos
 */
data class LoansUiState(
    val isLoading: Boolean = false,
    val loans: List<LoanData> = emptyList(),
    val plans: List<LoanPlan> = emptyList(),
    val userStatus: UserStatus? = null,
    val errorMessage: String? = null,
    val successMessage: String? = null
)
