package com.allarel.kilapeexchange.data.models

/**
 * Sent to auth/login/ to sign in with email and password.
 */
data class LoginRequest(
    val email: String,
    val password: String
)
