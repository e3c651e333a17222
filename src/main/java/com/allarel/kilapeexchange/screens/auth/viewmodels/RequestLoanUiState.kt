/*
 * Holds one immutable snapshot of the loan-request screen, with separate busy flags for loading,
 * calculating and requesting, loaded data, one-off messages and collateral photos with their
 * description.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.graphics.Bitmap
import com.allarel.kilapeexchange.data.models.LoanCalculation
import com.allarel.kilapeexchange.data.models.LoanData
import com.allarel.kilapeexchange.data.models.LoanPlan
import com.allarel.kilapeexchange.data.models.UserStatus

/**
 * Every field has a default, so RequestLoanUiState() is the empty starting state; fields are vals,
 * so any update needs a new instance, usually via copy().
 */
data class RequestLoanUiState(
    val isLoading: Boolean = false,
    val isCalculating: Boolean = false,
    val isRequesting: Boolean = false,
    val plans: List<LoanPlan> = emptyList(),
    val userStatus: UserStatus? = null,
    val calculation: LoanCalculation? = null,
    val activeLoansCount: Int = 0,
    val myLoans: List<LoanData> = emptyList(),
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val requestedLoan: LoanData? = null,
    val zalogImages: List<Bitmap> = emptyList(),
    val zalogDescription: String = ""
)
