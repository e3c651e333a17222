/*
 * Carries a single refresh token string under the refresh key.
 */
package com.allarel.kilapeexchange.data.models

data class RefreshTokenRequest(
    val refresh: String
)
