/*
 * Holds an access and refresh token pair as two plain strings.
 */
package com.allarel.kilapeexchange.data.models

data class AuthTokens(
    val access: String,
    val refresh: String,
)
