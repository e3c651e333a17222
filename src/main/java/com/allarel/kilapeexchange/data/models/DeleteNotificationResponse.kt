package com.allarel.kilapeexchange.data.models

// Delete notification response
data class DeleteNotificationResponse(
    val message: String?,
    val success: Boolean?
)
