/*
 * Holds the document-verification screen state in a single StateFlow of DocumentUiState and
 * changes it through coroutines launched in viewModelScope. Loading starts in init: it fetches the
 * verification status from DocumentService.shared, and if that call throws it fills in a fixed
 * list of missing types. Uploads, deletions and the agreement download each set a busy flag or
 * progress entry, call the service, then write the result or an error message back. Each write
 * replaces the whole state with a copy, so later steps read the value that earlier steps just
 * stored. The helper queries read the current snapshot synchronously.
 */
package com.allarel.kilapeexchange.ui.screens.documents

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.allarel.kilapeexchange.data.models.DocumentData
import com.allarel.kilapeexchange.data.services.DocumentService
import com.allarel.kilapeexchange.screens.auth.viewmodels.DocumentViewModel.DocumentTypeInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DocumentViewModel : ViewModel() {
    private val documentService = DocumentService.shared

    /**
     * Only this view model writes the state; observers get the read-only uiState view below.
     */
    private val _uiState = MutableStateFlow(DocumentUiState())
    val uiState: StateFlow<DocumentUiState> = _uiState.asStateFlow()

    // Tipos de documentos disponíveis
    val documentTypes = listOf(
        DocumentTypeInfo(
            type = "selfie",
            title = "Selfie com Documento",
            description = "Foto do rosto com BI ou Passaporte",
            icon = "person"
        ),
        DocumentTypeInfo(
            type = "residence",
            title = "Comprovante de Residência",
            description = "Visto válido com +3 meses",
            icon = "home"
        ),
        DocumentTypeInfo(
            type = "registration",
            title = "Registo de Alojamento",
            description = "Регистрация ou foto do app Амина",
            icon = "document"
        ),
        DocumentTypeInfo(
            type = "signed_agreement",
            title = "Acordo Assinado",
            description = "Termo impresso e assinado",
            icon = "signature"
        )
    )

    /**
     * Runs once per view model instance, so the status starts loading as soon as the screen's view
     * model is created.
     */
    init {
        loadVerificationStatus()
    }

    /**
     * Public so the UI can retry; every call clears the previous error before fetching.
     */
    fun loadVerificationStatus() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, errorMessage = null)

            try {
                val status = documentService.getMockVerificationStatus()

                // A null agreementUrl from the service is stored as an empty string, so the state
                // never holds null here.
                _uiState.value = _uiState.value.copy(
                    documents = status.documents,
                    isVerified = status.isVerified,
                    missingDocuments = status.missingDocuments,
                    agreementUrl = status.agreementUrl ?: "",
                    isLoading = false
                )

                println("✅ Status de verificação carregado")
                println("   Verificado: ${status.isVerified}")
                println("   Documentos: ${status.documents.size}")
                println("   Faltam: ${status.missingDocuments.size}")

            } catch (e: Exception) {
                println("❌ Erro ao carregar status: $e")
                // The error message set here survives createMockData, because that copy leaves
                // errorMessage untouched.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Erro ao carregar status de verificação"
                )

                // Em caso de erro, criar dados mock
                createMockData()
            }
        }
    }

    // ========== UPLOAD DE DOCUMENTO ==========

    fun uploadDocument(type: String, bitmap: Bitmap) {
        viewModelScope.launch {
            // Adds or resets this type's entry in the uploadProgress map to 0 while other types
            // keep their own progress.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                errorMessage = null,
                successMessage = null,
                uploadProgress = _uiState.value.uploadProgress + (type to 0f)
            )

            try {
                // Simular progresso de upload
                for (i in 1..5) {
                    // Steps the entry through 0.2, 0.4, 0.6, 0.8 and 1.0, waiting 200 ms each
                    // time, so the real upload starts about one second after the call.
                    _uiState.value = _uiState.value.copy(
                        uploadProgress = _uiState.value.uploadProgress + (type to (i * 0.2f))
                    )
                    delay(200)
                }

                val response = documentService.uploadDocument(type, bitmap)

                // Atualizar lista de documentos
                val updatedDocuments = _uiState.value.documents + response.document
                // Removes every occurrence of the uploaded type from missingDocuments; the
                // returned document is appended without touching other entries.
                val updatedMissing = _uiState.value.missingDocuments.filter { it != type }

                _uiState.value = _uiState.value.copy(
                    documents = updatedDocuments,
                    missingDocuments = updatedMissing,
                    isLoading = false,
                    successMessage = response.message,
                    uploadProgress = _uiState.value.uploadProgress + (type to 1f)
                )

                println("✅ Documento $type enviado com sucesso")

            } catch (e: Exception) {
                println("❌ Erro ao enviar documento: $e")
                // The type's progress entry is removed rather than reset, so the UI no longer
                // shows a bar for it.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Erro ao enviar documento: ${e.localizedMessage}",
                    uploadProgress = _uiState.value.uploadProgress - type
                )
            }
        }
    }

    // ========== EXCLUIR DOCUMENTO ==========

    fun deleteDocument(id: Int) {
        viewModelScope.launch {
            try {
                documentService.deleteDocument(id)

                // Remover da lista local
                val documentType = _uiState.value.documents.find { it.id == id }?.documentType
                // The type is looked up just before this filter because the document is no longer
                // in the list afterwards; an unknown id gives a null type, which listOfNotNull
                // drops.
                val updatedDocuments = _uiState.value.documents.filter { it.id != id }

                // distinct keeps a type from appearing twice in missingDocuments if it was already
                // listed; isLoading is not touched by deletion.
                _uiState.value = _uiState.value.copy(
                    documents = updatedDocuments,
                    missingDocuments = (_uiState.value.missingDocuments + listOfNotNull(documentType)).distinct(),
                    successMessage = "Documento excluído"
                )

                println("✅ Documento $id excluído")

            } catch (e: Exception) {
                println("❌ Erro ao excluir documento: $e")
                _uiState.value = _uiState.value.copy(
                    errorMessage = "Erro ao excluir documento"
                )
            }
        }
    }

    // ========== DOWNLOAD DE ACORDO ==========

    fun downloadAgreement(onComplete: (ByteArray?) -> Unit) {
        viewModelScope.launch {
            // Uses isDownloading instead of isLoading, so a download can be shown apart from
            // uploads and status loads.
            _uiState.value = _uiState.value.copy(isDownloading = true, errorMessage = null)

            try {
                val data = documentService.downloadAgreement()

                println("✅ Acordo baixado: ${data.size} bytes")

                // The flag is cleared before the callback runs, so the callback sees a state that
                // is no longer downloading.
                _uiState.value = _uiState.value.copy(isDownloading = false)
                onComplete(data)

            } catch (e: Exception) {
                println("❌ Erro ao baixar acordo: $e")
                _uiState.value = _uiState.value.copy(
                    isDownloading = false,
                    errorMessage = "Erro ao baixar acordo"
                )
                // The callback always runs exactly once, with null on any failure.
                onComplete(null)
            }
        }
    }

    // ========== UTILITÁRIOS ==========

    fun hasDocument(type: String): Boolean {
        // Reads the current snapshot only; it does not trigger a reload.
        return _uiState.value.documents.any { it.documentType == type }
    }

    fun getDocument(type: String): DocumentData? {
        // If several documents share a type, the first one in list order is returned.
        return _uiState.value.documents.find { it.documentType == type }
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    fun dismissSuccess() {
        _uiState.value = _uiState.value.copy(successMessage = null)
    }

    // ========== DADOS MOCK ==========

    private fun createMockData() {
        // Lists all four types from documentTypes as missing and clears documents, leaving
        // isLoading and the messages as they were.
        _uiState.value = _uiState.value.copy(
            documents = emptyList(),
            isVerified = false,
            missingDocuments = listOf("selfie", "residence", "registration", "signed_agreement"),
            agreementUrl = "https://files.example/download/166_termos.pdf"
        )
    }
}
