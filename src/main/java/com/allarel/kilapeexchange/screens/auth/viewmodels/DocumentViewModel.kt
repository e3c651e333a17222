/*
 * Manages the document-verification screen's state: it loads the user's verification status from
 * the API, uploads photographed documents as base64 JPEG, deletes documents, and copies a bundled
 * agreement PDF to Downloads and opens it. Every operation runs in viewModelScope and publishes
 * its result by replacing the single DocumentUiState held in _uiState with a modified copy. The UI
 * reads uiState and calls dismissError/dismissSuccess to clear messages once shown. Upload
 * progress is tracked per document type in a map keyed by the type string, the same keys used in
 * missingDocuments and documentTypes.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.allarel.kilapeexchange.R
import com.allarel.kilapeexchange.data.models.DocumentData
import com.allarel.kilapeexchange.data.models.DocumentUploadRequest
import com.allarel.kilapeexchange.data.models.network.ApiClient
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Status loading starts as soon as the view model is created, because init calls
 * loadVerificationStatus, so uiState begins in the loading state.
 */
class DocumentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The only mutable state; every change is a copy() of the current value, so fields not named
     * in a copy keep their previous values.
     */
    private val _uiState = MutableStateFlow(DocumentUiState())
    val uiState: StateFlow<DocumentUiState> = _uiState.asStateFlow()

    init {
        loadVerificationStatus()
    }

    // =========================================================
    // Carregar status de verificação
    // =========================================================

    fun loadVerificationStatus() {
        // Sets isLoading and clears any old error before the request, so a retry does not keep
        // showing the previous failure.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)

            try {
                val response = ApiClient.apiService.getVerificationStatus()

                // On success the server's lists replace the local ones entirely, discarding any
                // local changes made by upload or delete.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    documents = response.documents,
                    isVerified = response.isVerified,
                    missingDocuments = response.missingDocuments,
                    agreementUrl = response.agreementUrl
                )

                println("✅ Status de verificação carregado")
                println("   Verificado: ${response.isVerified}")
                println("   Documentos: ${response.documents.size}")
                println("   Faltam: ${response.missingDocuments.size}")

            } catch (e: Exception) {
                println("❌ Erro ao carregar status: ${e.message}")
                // Any failure, network or parsing, lands here; the error message is set first and
                // createMockData then fills the lists, and because createMockData copies the
                // current state the error message stays visible alongside the fallback data.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Erro ao carregar status de verificação"
                )
                createMockData()
            }
        }
    }

    // =========================================================
    // Download do acordo PDF
    // =========================================================

    fun downloadAgreement() {
        viewModelScope.launch {
            // isDownloading is cleared on both the success and failure paths below, so the UI
            // indicator cannot stay stuck on.
            _uiState.value = _uiState.value.copy(isDownloading = true)

            try {
                val context = getApplication<Application>()

                // Abrir PDF local (res/raw)
                withContext(Dispatchers.IO) {
                    // Reading the raw resource and writing the file happen on Dispatchers.IO; the
                    // fixed file name means each download overwrites the previous copy in
                    // Downloads.
                    val inputStream = context.resources.openRawResource(
                        R.raw.acordo_emprestimo
                    )

                    // Salvar na pasta Downloads
                    val downloadsDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    )
                    val file = File(downloadsDir, "Acordo_Kilape_Exchange.pdf")

                    inputStream.use { input ->
                        file.outputStream().use { output -> input.copyTo(output) }
                    }

                    // Starting an activity must happen on the main thread, so only the open step
                    // switches back to Main.
                    withContext(Dispatchers.Main) {
                        openPdfFile(file)
                    }
                }

                // openPdfFile catches its own exceptions, so even when no PDF viewer exists this
                // success message is still set, together with the viewer error.
                _uiState.value = _uiState.value.copy(
                    isDownloading = false,
                    successMessage = "Acordo baixado com sucesso!"
                )
                println("✅ Acordo PDF baixado")

            } catch (e: Exception) {
                println("❌ Erro ao baixar acordo: ${e.message}")
                _uiState.value = _uiState.value.copy(
                    isDownloading = false,
                    errorMessage = "Erro ao baixar acordo: ${e.message}"
                )
            }
        }
    }

    /**
     * Turns the file into a content URI so another app can read it; the authority must match a
     * FileProvider declared for this package, otherwise getUriForFile throws and the catch below
     * reports it.
     */
    private fun openPdfFile(file: File) {
        try {
            val context = getApplication<Application>()
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/pdf")
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not an Activity; FLAG_GRANT_READ_URI_PERMISSION lets the
                // viewer read the content URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            context.startActivity(intent)

            println("✅ PDF aberto")
        } catch (e: Exception) {
            println("❌ Erro ao abrir PDF: ${e.message}")
            _uiState.value = _uiState.value.copy(
                errorMessage = "Instale um leitor de PDF para abrir o documento"
            )
        }
    }

    // =========================================================
    // Upload de documento
    // =========================================================

    fun uploadDocument(type: String, bitmap: Bitmap) {
        viewModelScope.launch {
            // Progress for this type restarts at 0 and old messages are cleared; other types'
            // entries in the map are left untouched because the map is copied rather than
            // replaced.
            _uiState.value = _uiState.value.copy(
                isUploading = true,
                uploadProgress = _uiState.value.uploadProgress.toMutableMap().apply { put(type, 0.0f) },
                errorMessage = null,
                successMessage = null
            )

            try {
                // Converter bitmap para base64
                val base64Data = bitmapToBase64(bitmap)
                // ✅ Gerar nome único com timestamp
                val timestamp = System.currentTimeMillis()
                // The timestamp keeps names distinct between uploads of the same type, e.g.
                // "selfie_<current millis>.jpg".
                val fileName = "${type}_${timestamp}.jpg"

                println("📤 ========== UPLOAD DEBUG ==========")
                println("📤 document_type: $type")
                println("📤 file_name: $fileName")
                println("📤 file_data length: ${base64Data.length}")
                println("📤 ====================================")

                // Criar request
                val request = DocumentUploadRequest(
                    documentType = type,
                    fileData = base64Data,
                    fileName = fileName
                )

                // Simular progresso
                for (i in 1..4) {
                    // Progress here is simulated before the request is sent: the loop sets 0.2,
                    // 0.4, 0.6 and 0.8 with 200 ms pauses, so every upload takes at least 800 ms.
                    _uiState.value = _uiState.value.copy(
                        uploadProgress = _uiState.value.uploadProgress.toMutableMap().apply {
                            put(type, i * 0.2f)
                        }
                    )
                    delay(200)
                }

                // Enviar para API
                println("📤 Enviando request...")
                // The real request; if it throws, control jumps to one of the catches below and
                // the progress entry for this type is removed.
                val response = ApiClient.apiService.uploadDocument(request)

                println("✅ Upload sucesso: ${response.message}")

                // Atualizar progresso
                _uiState.value = _uiState.value.copy(
                    uploadProgress = _uiState.value.uploadProgress.toMutableMap().apply {
                        // After success the entry stays at 1.0 rather than being removed, so
                        // getUploadProgress keeps returning 1 for this type.
                        put(type, 1.0f)
                    }
                )

                // Atualizar lista de documentos
                val updatedDocs = _uiState.value.documents + response.document
                // The new document is appended rather than replacing an existing one of the same
                // type, and the type is removed from the missing list.
                val updatedMissing = _uiState.value.missingDocuments.filter { it != type }

                _uiState.value = _uiState.value.copy(
                    isUploading = false,
                    documents = updatedDocs,
                    missingDocuments = updatedMissing,
                    successMessage = response.message
                )

                println("✅ Documento $type enviado com sucesso")

            } catch (e: HttpException) {
                // ✅ CAPTURAR ERRO HTTP E MOSTRAR MENSAGEM ESPECÍFICA
                val errorBody = e.response()?.errorBody()?.string()
                // errorBody().string() consumes the body, so it is read once into errorBody and
                // reused for both logging and parsing.
                println("❌ Erro HTTP ${e.code()}: $errorBody")

                // Picks the first message in a fixed priority order. For example, a body
                // {"file_data":["too big"],"error":"x"} yields "too big". A null body is parsed as
                // "{}" and yields the generic text with the status code. A body that is not JSON,
                // or a key whose value is not an array, throws and falls back to the raw body
                // text.
                val errorMessage = try {
                    val json = JSONObject(errorBody ?: "{}")
                    when {
                        json.has("document_type") -> json.getJSONArray("document_type").getString(0)
                        json.has("file_data") -> json.getJSONArray("file_data").getString(0)
                        json.has("file_name") -> json.getJSONArray("file_name").getString(0)
                        json.has("error") -> json.getString("error")
                        json.has("detail") -> json.getString("detail")
                        else -> "Erro ao enviar documento (${e.code()})"
                    }
                } catch (_: Exception) {
                    errorBody ?: "Erro ao enviar documento (${e.code()})"
                }

                // isUploading is one flag shared by all types, so a failure here clears it even if
                // an upload of another type is still running.
                _uiState.value = _uiState.value.copy(
                    isUploading = false,
                    uploadProgress = _uiState.value.uploadProgress.toMutableMap().apply {
                        remove(type)
                    },
                    errorMessage = errorMessage
                )

            } catch (e: Exception) {
                // Placed after the HttpException catch so that HTTP errors get the detailed
                // message and only other failures reach this generic one.
                println("❌ Erro ao enviar documento: ${e.message}")
                _uiState.value = _uiState.value.copy(
                    isUploading = false,
                    uploadProgress = _uiState.value.uploadProgress.toMutableMap().apply {
                        remove(type)
                    },
                    errorMessage = "Erro ao enviar documento: ${e.message}"
                )
            }
        }
    }

    // =========================================================
    // Excluir documento
    // =========================================================

    fun deleteDocument(id: Int) {
        viewModelScope.launch {
            try {
                // The local lists change only after the server call returns without throwing, so a
                // failed delete leaves the UI unchanged.
                ApiClient.apiService.deleteDocument(id)

                val deletedDoc = _uiState.value.documents.find { it.id == id }
                val documentType = deletedDoc?.documentType

                val updatedDocs = _uiState.value.documents.filter { it.id != id }
                // The deleted document's type goes back into missingDocuments only if it is not
                // already listed, which avoids duplicates. If the id is not found locally, the
                // type is null and the list is unchanged, though the success message is still
                // shown.
                val updatedMissing = if (documentType != null && !_uiState.value.missingDocuments.contains(documentType)) {
                    _uiState.value.missingDocuments + documentType
                } else {
                    _uiState.value.missingDocuments
                }

                _uiState.value = _uiState.value.copy(
                    documents = updatedDocs,
                    missingDocuments = updatedMissing,
                    successMessage = "Documento excluído"
                )

                println("✅ Documento $id excluído")

            } catch (e: Exception) {
                println("❌ Erro ao excluir documento: ${e.message}")
                _uiState.value = _uiState.value.copy(
                    errorMessage = "Erro ao excluir documento"
                )
            }
        }
    }

    // =========================================================
    // Utilitários
    // =========================================================

    fun hasDocument(type: String): Boolean {
        // Reads the current snapshot only, so the answer may be stale while a load or upload is
        // still in flight.
        return _uiState.value.documents.any { it.documentType == type }
    }

    /**
     * Returns the first match in list order when more than one document of the type exists.
     */
    fun getDocument(type: String): DocumentData? {
        return _uiState.value.documents.find { it.documentType == type }
    }

    fun getUploadProgress(type: String): Float {
        // Types never uploaded, or whose upload failed, return 0.
        return _uiState.value.uploadProgress[type] ?: 0f
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    fun dismissSuccess() {
        _uiState.value = _uiState.value.copy(successMessage = null)
    }

    fun refresh() {
        loadVerificationStatus()
    }

    // =========================================================
    // Converter bitmap para base64
    // =========================================================

    private fun bitmapToBase64(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        // Compressed as JPEG at quality 80; NO_WRAP keeps the base64 string on a single line with
        // no newline characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        val bytes = outputStream.toByteArray()
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    // =========================================================
    // Mock data
    // =========================================================

    private fun createMockData() {
        // Fallback state used after a failed status load: nothing uploaded, not verified, and all
        // four type keys from documentTypes listed as missing.
        _uiState.value = _uiState.value.copy(
            documents = emptyList(),
            isVerified = false,
            missingDocuments = listOf("selfie", "residence", "registration", "signed_agreement"),
            agreementUrl = "https://backend.example/api/documents/agreement/"
        )
    }

    // =========================================================
    // Data classes
    // =========================================================

    data class DocumentTypeInfo(
        val type: String,
        val title: String,
        val description: String,
        val icon: String
    )

    /**
     * The type strings here are the keys used by uploadDocument, uploadProgress and
     * missingDocuments; title, description and icon are display values only.
     */
    val documentTypes = listOf(
        DocumentTypeInfo("selfie", "Selfie com Documento", "Foto do rosto com BI ou Passaporte", "person"),
        DocumentTypeInfo("residence", "Comprovante de Residência", "Visto válido com +3 meses", "home"),
        DocumentTypeInfo("registration", "Registo de Alojamento", "Регистрация ou foto do app Амина", "document"),
        DocumentTypeInfo("signed_agreement", "Acordo Assinado", "Termo impresso e assinado", "signature")
    )


}
