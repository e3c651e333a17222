/*
 * Delete result: message always present, success flag may be absent.
 */
package com.allarel.kilapeexchange.data.models

data class DocumentDeleteResponse(
    val message: String,
    val success: Boolean?
)
