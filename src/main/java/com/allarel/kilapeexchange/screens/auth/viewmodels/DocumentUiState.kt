/*
 * Immutable snapshot of the document screen's state; every field has a default, so
 * DocumentUiState() is idle, empty and unverified.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import com.allarel.kilapeexchange.data.models.DocumentData

data class DocumentUiState(
    val isLoading: Boolean = false,
    val isUploading: Boolean = false,
    val isDownloading: Boolean = false,
    val documents: List<DocumentData> = emptyList(),
    val isVerified: Boolean = false,
    val missingDocuments: List<String> = emptyList(),
    val agreementUrl: String? = null,
    val uploadProgress: Map<String, Float> = emptyMap(),
    val errorMessage: String? = null,
    val successMessage: String? = null
)
