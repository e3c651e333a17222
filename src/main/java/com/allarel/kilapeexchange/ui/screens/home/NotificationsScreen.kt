package com.allarel.kilapeexchange.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.allarel.kilapeexchange.data.models.NotificationData
import com.allarel.kilapeexchange.data.models.NotificationIconType
import com.allarel.kilapeexchange.data.models.services.NotificationService
import com.allarel.kilapeexchange.ui.components.BackHeader
import com.allarel.kilapeexchange.ui.components.MessageBanner
import com.allarel.kilapeexchange.ui.theme.ErrorRed
import com.allarel.kilapeexchange.ui.theme.InfoBlue
import com.allarel.kilapeexchange.ui.theme.KilapeOrange
import com.allarel.kilapeexchange.ui.theme.SuccessGreen
import com.allarel.kilapeexchange.ui.theme.WarningYellow
import kotlinx.coroutines.launch

private fun NotificationIconType.look() = when (this) {
    NotificationIconType.SUCCESS -> Icons.Default.CheckCircle to SuccessGreen
    NotificationIconType.ERROR -> Icons.Default.Error to ErrorRed
    NotificationIconType.WARNING -> Icons.Default.Warning to WarningYellow
    NotificationIconType.INFO -> Icons.Default.Info to InfoBlue
    NotificationIconType.PROMO -> Icons.Default.LocalOffer to KilapeOrange
    NotificationIconType.DEFAULT -> Icons.Default.Notifications to Color.Gray
}

@Composable
fun NotificationsScreen(onBack: () -> Unit) {
    val service = NotificationService.shared
    val scope = rememberCoroutineScope()
    var notifications by remember { mutableStateOf(emptyList<NotificationData>()) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Runs an action on the service, then reloads the list; a failure shows its message.
    fun run(failure: String, action: suspend () -> Unit) {
        scope.launch {
            isLoading = true
            try {
                action()
                notifications = service.getNotifications()
            } catch (e: Exception) {
                errorMessage = failure
            }
            isLoading = false
        }
    }
    LaunchedEffect(Unit) { run("Erro ao carregar notificações") {} }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        BackHeader("Notificações", onBack) {
            TextButton(onClick = { run("Erro ao marcar todas como lidas") { service.markAllAsRead() } }) { Text("Marcar todas como lidas") }
        }
        if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        MessageBanner(errorMessage, isError = true) { errorMessage = null }
        if (!isLoading && notifications.isEmpty()) Text("Sem notificações", color = Color.Gray, modifier = Modifier.padding(16.dp))
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(notifications, key = { it.id }) { notification ->
                val (icon, color) = notification.getIconType().look()
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(if (notification.isRead) Color.White else color.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                        .clickable(enabled = !notification.isRead) { run("Erro ao marcar como lida") { service.markAsRead(notification.id) } }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(icon, contentDescription = notification.getTypeDisplay(), tint = color)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(notification.title, fontWeight = if (notification.isRead) FontWeight.Normal else FontWeight.Bold)
                        Text(notification.message, fontSize = 14.sp)
                        Text(
                            "${notification.getTypeDisplay()}${if (notification.isRead) "" else " • Não lida"}",
                            fontSize = 12.sp, color = Color.Gray
                        )
                    }
                    IconButton(onClick = { run("Erro ao eliminar notificação") { service.deleteNotification(notification.id) } }) {
                        Icon(Icons.Default.Delete, contentDescription = "Eliminar ${notification.title}")
                    }
                }
            }
        }
    }
}
