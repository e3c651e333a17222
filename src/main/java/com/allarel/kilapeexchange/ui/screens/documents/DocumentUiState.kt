/*
 * Immutable snapshot of the document screen's state, including verification, missing items,
 * loading flags, messages and upload progress.
 */
package com.allarel.kilapeexchange.ui.screens.documents

import com.allarel.kilapeexchange.data.models.DocumentData

/**
 * Every field has a default, so DocumentUiState() is an empty, idle state with no messages.
 */
data class DocumentUiState(
    val documents: List<DocumentData> = emptyList(),
    val isVerified: Boolean = false,
    val missingDocuments: List<String> = emptyList(),
    val agreementUrl: String = "",
    val isLoading: Boolean = false,
    val isDownloading: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
    val uploadProgress: Map<String, Float> = emptyMap()
)
