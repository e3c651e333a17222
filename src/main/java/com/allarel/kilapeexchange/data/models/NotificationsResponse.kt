/*
 * Paginated notifications payload whose list may arrive under either results or notifications.
 */
package com.allarel.kilapeexchange.data.models

data class NotificationsResponse(
    val count: Int?,
    val next: String?,
    val previous: String?,
    val results: List<NotificationData>?,
    val notifications: List<NotificationData>? // Alternative field name
) {
    /**
     * Prefers results, then notifications, and otherwise returns an empty list.
     */
    fun getNotificationsList(): List<NotificationData> {
        return results ?: notifications ?: emptyList()
    }
}
