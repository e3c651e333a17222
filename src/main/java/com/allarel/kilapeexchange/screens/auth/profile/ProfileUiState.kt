package com.allarel.kilapeexchange.screens.auth.profile

import com.allarel.kilapeexchange.data.models.UserData

// estados (fora da classe)
data class ProfileUiState(
    val isLoading: Boolean = false,
    val user: UserData? = null,
    val errorMessage: String? = null,
    val isLoggingOut: Boolean = false
)
