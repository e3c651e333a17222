package com.allarel.kilapeexchange.data.models.services

import com.allarel.kilapeexchange.data.models.DeleteNotificationResponse
import com.allarel.kilapeexchange.data.models.MarkAsReadResponse
import com.allarel.kilapeexchange.data.models.NotificationData
import com.allarel.kilapeexchange.data.models.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationService {

    /**
     * Calls run on the IO dispatcher, so callers may invoke these from the main thread.
     */
    suspend fun getNotifications(): List<NotificationData> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.apiService.getNotifications()
            response.getNotificationsList()
        } catch (e: Exception) {
            println("❌ Erro ao carregar notificações: ${e.message}")
            // Logs and rethrows, so callers still see the failure.
            throw e
        }
    }

    suspend fun getUnreadCount(): Int = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.apiService.getUnreadNotificationsCount()
            response.unreadCount
        } catch (e: Exception) {
            println("❌ Erro ao carregar contador: ${e.message}")
            // Any failure returns 0 instead of throwing, so callers cannot tell an error from
            // having no unread notifications.
            0
        }
    }

    suspend fun markAsRead(notificationId: Int): MarkAsReadResponse = withContext(Dispatchers.IO) {
        try {
            ApiClient.apiService.markNotificationAsRead(notificationId)
        } catch (e: Exception) {
            println("❌ Erro ao marcar como lida: ${e.message}")
            throw e
        }
    }

    suspend fun markAllAsRead(): MarkAsReadResponse = withContext(Dispatchers.IO) {
        try {
            ApiClient.apiService.markAllNotificationsAsRead()
        } catch (e: Exception) {
            println("❌ Erro ao marcar todas como lidas: ${e.message}")
            throw e
        }
    }

    suspend fun deleteNotification(id: Int): DeleteNotificationResponse = withContext(Dispatchers.IO) {
        try {
            ApiClient.apiService.deleteNotification(id)
        } catch (e: Exception) {
            println("❌ Erro ao eliminar notificação: ${e.message}")
            throw e
        }
    }

    companion object {
        /**
         * The class holds no state, so this shared instance behaves like any new one.
         */
        val shared = NotificationService()
    }
}
