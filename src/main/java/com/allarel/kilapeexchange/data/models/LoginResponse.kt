/*
 * Holds the logged-in user, its auth tokens and an optional message.
 */
package com.allarel.kilapeexchange.data.models

data class LoginResponse(
    val user: UserData,
    val tokens: AuthTokens,
    val message: String?
)
