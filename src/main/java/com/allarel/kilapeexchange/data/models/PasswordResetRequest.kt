package com.allarel.kilapeexchange.data.models

/**
 * Sent to auth/password-reset/; the backend mails a reset link to this address.
 */
data class PasswordResetRequest(
    val email: String
)
