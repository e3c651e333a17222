package com.allarel.kilapeexchange.data.models

import com.google.gson.annotations.SerializedName

// Document upload request
data class DocumentUploadRequest(
    @SerializedName("document_type") val documentType: String,
    @SerializedName("file_data") val fileData: String,
    @SerializedName("file_name") val fileName: String
)
