package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

// Verification status
data class DocumentVerificationStatus(
    @SerializedName("is_verified") val isVerified: Boolean,
    val documents: List<DocumentData>,
    @SerializedName("missing_documents") val missingDocuments: List<String>,
    @SerializedName("agreement_url") val agreementUrl: String?
)
