package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

// Document structure
data class DocumentData(
    val id: Int,
    @SerializedName("document_type") val documentType: String,
    val status: String,
    @SerializedName("file_name") val fileName: String?,
    @SerializedName("file_url") val fileUrl: String?,
    @SerializedName("uploaded_at") val uploadedAt: String?,
    @SerializedName("reviewed_at") val reviewedAt: String?,
    @SerializedName("rejection_reason") val rejectionReason: String?
)
