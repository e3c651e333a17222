/*
 * Holds the single access token string read from the access key.
 */
package com.allarel.kilapeexchange.data.models

data class RefreshTokenResponse(
    val access: String
)
