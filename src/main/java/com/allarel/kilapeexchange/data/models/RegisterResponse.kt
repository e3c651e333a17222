/*
 * Bundles the created user, its auth tokens and an optional message.
 */
package com.allarel.kilapeexchange.data.models

data class RegisterResponse(
    val user: UserData,
    val tokens: AuthTokens,
    val message: String?
)
