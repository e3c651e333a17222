/*
 * Upload result pairing a message with the stored document's details.
 */
package com.allarel.kilapeexchange.data.models

data class DocumentUploadResponse(
    val message: String,
    val document: DocumentData
)
