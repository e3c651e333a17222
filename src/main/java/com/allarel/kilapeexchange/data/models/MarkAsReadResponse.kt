/*
 * Reply to a mark-as-read call, where both fields may be null.
 */
package com.allarel.kilapeexchange.data.models

data class MarkAsReadResponse(
    val message: String?,
    val success: Boolean?
)
