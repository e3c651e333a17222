/*
 * Wraps VerificationStatus for the given view model in a Column; the card holds nothing else.
 */
package com.allarel.kilapeexchange.screens.auth.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

/**
 * Content of the account status card in ProfileDetailsCard.
 */
@Composable
fun ProfileCardContent(viewModel: ProfileViewModel) {
    Column {
        VerificationStatus(viewModel)
    }
}
