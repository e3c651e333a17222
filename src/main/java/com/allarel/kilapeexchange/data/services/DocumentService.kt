/*
 * Wraps the document-verification calls of a shared API client in suspend functions that run on
 * the IO dispatcher, so callers can use them from the main thread. Uploads turn a bitmap into JPEG
 * bytes, then into Base64 text, and send it with a generated file name. The agreement PDF is read
 * straight from a fixed URL instead of through the client. The mock method returns a canned status
 * after a delay, so it works without a server.
 */
package com.allarel.kilapeexchange.data.services

import android.graphics.Bitmap
import android.util.Base64

import com.allarel.kilapeexchange.data.models.DocumentData
import com.allarel.kilapeexchange.data.models.DocumentDeleteResponse
import com.allarel.kilapeexchange.data.models.DocumentUploadRequest
import com.allarel.kilapeexchange.data.models.DocumentUploadResponse
import com.allarel.kilapeexchange.data.models.DocumentVerificationStatus
import com.allarel.kilapeexchange.data.models.network.ApiClient

import java.io.ByteArrayOutputStream
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class DocumentService {

    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    companion object {
        // Singleton listo para fazer as requisições de Docs ao servidor
        val shared: DocumentService = DocumentService()
    }

    // ════════════════════════════════════════════
    // 🚀 MÉTODOS DE REDE
    // ════════════════════════════════════════════

    suspend fun getVerificationStatus(): DocumentVerificationStatus = withContext(Dispatchers.IO) {
        return@withContext ApiClient.apiService.getVerificationStatus()
    }

    suspend fun uploadDocument(type: String, bitmap: Bitmap): DocumentUploadResponse = withContext(Dispatchers.IO) {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // Quality 80 is on a 0–100 scale, which trades some image detail for a smaller payload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()

        // NO_WRAP keeps line breaks out of the encoded string, so it goes into the request as one
        // unbroken value.
        val stringBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        // For example, type "selfie" at 1712345678901 ms gives "selfie_1712345678901.jpg".
        val fileName = "${type}_${System.currentTimeMillis()}.jpg"

        val payload = DocumentUploadRequest(
            type,
            stringBase64,
            fileName
        )

        return@withContext ApiClient.apiService.uploadDocument(payload)
    }

    suspend fun deleteDocument(id: Int): DocumentDeleteResponse = withContext(Dispatchers.IO) {
        return@withContext ApiClient.apiService.deleteDocument(id)
    }

    suspend fun downloadAgreement(): ByteArray = withContext(Dispatchers.IO) {
        val url = URL("https://docs-api.example/api/download/166_termos.pdf")
        // The whole file is read into memory, and any network error reaches the caller as an
        // exception.
        return@withContext url.readBytes()
    }

    // ════════════════════════════════════════════
    // 🧪 MÉTODOS MOCK
    // ════════════════════════════════════════════

    // Simula a resposta do servidor com um atraso de 500 ms
    suspend fun getMockVerificationStatus(): DocumentVerificationStatus {
        delay(500)

        val docList = listOf(
            DocumentData(1, "id_front", "approved", "bi_frente.jpg", null, null, null, null),
            DocumentData(2, "selfie", "pending", "selfie.jpg", null, null, null, null)
        )
        // These types are absent from docList, so the mock shows an unfinished verification.
        val missing = listOf("id_back", "agreement")
        val url = "https://docs-api.example/api/download/166_termos.pdf"

        return DocumentVerificationStatus(false, docList, missing, url)
    }
}
