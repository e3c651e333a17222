package com.allarel.kilapeexchange.ui.screens.documents

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.allarel.kilapeexchange.screens.auth.viewmodels.DocumentViewModel
import com.allarel.kilapeexchange.screens.auth.viewmodels.DocumentViewModelFactory
import com.allarel.kilapeexchange.ui.components.BackHeader
import com.allarel.kilapeexchange.ui.components.MessageBanner
import com.allarel.kilapeexchange.ui.components.rememberImagePicker
import com.allarel.kilapeexchange.ui.theme.SuccessGreen
import com.allarel.kilapeexchange.ui.theme.WarningYellow

private fun statusLabel(status: String) = when (status.lowercase()) {
    "approved" -> "Aprovado"
    "rejected" -> "Rejeitado"
    "pending" -> "Em análise"
    else -> status
}

@Composable
fun DocumentsScreen(onBack: () -> Unit) {
    val application = LocalContext.current.applicationContext as Application
    val viewModel: DocumentViewModel = viewModel(factory = DocumentViewModelFactory(application))
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    var pickingType by remember { mutableStateOf<String?>(null) }
    val pickImage = rememberImagePicker { bitmap -> pickingType?.let { viewModel.uploadDocument(it, bitmap) } }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        BackHeader("Documentos", onBack) {
            IconButton(onClick = viewModel::refresh) { Icon(Icons.Default.Refresh, contentDescription = "Atualizar") }
        }
        if (uiState.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        MessageBanner(uiState.errorMessage, isError = true, onDismiss = viewModel::dismissError)
        MessageBanner(uiState.successMessage, isError = false, onDismiss = viewModel::dismissSuccess)

        val statusColor = if (uiState.isVerified) SuccessGreen else WarningYellow
        Column(Modifier.fillMaxWidth().background(statusColor.copy(alpha = 0.1f), RoundedCornerShape(12.dp)).padding(12.dp)) {
            Text(if (uiState.isVerified) "Conta verificada" else "Verificação pendente", color = statusColor, fontWeight = FontWeight.Bold)
            if (uiState.missingDocuments.isNotEmpty()) {
                val titles = viewModel.documentTypes.associate { it.type to it.title }
                Text("Em falta: ${uiState.missingDocuments.joinToString { titles[it] ?: it }}", fontSize = 13.sp)
            }
        }

        viewModel.documentTypes.forEach { info ->
            val document = viewModel.getDocument(info.type)
            val progress = viewModel.getUploadProgress(info.type)
            Card(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(info.title, fontWeight = FontWeight.Bold)
                    Text(info.description, fontSize = 13.sp, color = Color.Gray)
                    if (progress > 0f && progress < 1f) LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                    if (document != null) {
                        Text("${document.fileName ?: info.title}: ${statusLabel(document.status)}", fontSize = 13.sp)
                        document.rejectionReason?.let { Text(it, fontSize = 13.sp, color = Color.Red) }
                        TextButton(onClick = { viewModel.deleteDocument(document.id) }) { Text("Eliminar ${info.title}") }
                    } else {
                        OutlinedButton(
                            onClick = { pickingType = info.type; pickImage() },
                            enabled = !uiState.isUploading
                        ) { Text("Enviar ${info.title}") }
                    }
                }
            }
        }

        Button(onClick = viewModel::downloadAgreement, enabled = !uiState.isDownloading, modifier = Modifier.fillMaxWidth()) {
            Text(if (uiState.isDownloading) "A descarregar..." else "Descarregar Acordo de Empréstimo")
        }
    }
}
