/*
 * Drives the profile and documents screens for a registered user: the profile figures, uploading
 * and deleting a document through the system picker, and downloading and opening the loan
 * agreement. A second test calls DocumentViewModel directly with a document type that is refused
 * and checks the message it shows.
 */
package com.allarel.kilapeexchange

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.allarel.kilapeexchange.screens.auth.viewmodels.DocumentViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class ProfileDocumentsTest {
    @get:Rule
    val compose = appComposeRule()

    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    /**
     * A blank 8 × 8 image, enough to give an upload some content.
     */
    private fun image(): Bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

    @Test
    fun profileShowsTheUserAndDocumentsAreUploadedDeletedAndTheAgreementOpened() {
        val email = registerUser()
        // The picker's answer will point to this PNG file in the cache folder.
        val picture = File(context.cacheDir, "selfie.png").apply { outputStream().use { image().compress(Bitmap.CompressFormat.PNG, 100, it) } }
        launchApp().use { scenario ->
            compose.waitForText("Olá,")
            compose.onNodeWithText("Perfil").performClick()
            compose.waitForText(email)
            // AS is made of Ana Silva's initials, and Lisboa is the city registerUser gives.
            compose.onNodeWithText("AS").assertExists()
            compose.onNodeWithText("Ana Silva").assertExists()
            compose.onNodeWithText("Lisboa").assertExists()
            compose.onNodeWithText("Conta Não Verificada").assertExists()

            click("Documentos")
            compose.waitForText("Em falta: Selfie com Documento, Comprovante de Residência, Registo de Alojamento, Acordo Assinado")
            click("Enviar Selfie com Documento")
            // Robolectric does not run the picker. Instead, its started intent is answered with
            // RESULT_OK and the file's Uri, as a picker would answer.
            scenario.onActivity { activity ->
                val shadow = shadowOf(activity)
                shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
            }
            compose.waitForText("Documento enviado com sucesso!")
            compose.waitForText(": Em análise", substring = true)
            // The uploaded selfie drops out of the missing list while the other documents stay.
            compose.onNodeWithText("Em falta: Comprovante de Residência, Registo de Alojamento, Acordo Assinado").assertExists()

            click("Eliminar Selfie com Documento")
            compose.waitForText("Documento excluído")
            compose.onNodeWithText("Enviar Selfie com Documento").assertExists()

            // One storage folder for both of Robolectric's answers, with its Download folder as on a phone.
            File(context.filesDir, "storage").toPath().let {
                ShadowEnvironment.setExternalStorageDirectory(it)
                ShadowEnvironment.setExternalStoragePublicDirectory(it)
            }
            // Creates the Download folder the agreement is written into.
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
            click("Descarregar Acordo de Empréstimo")
            compose.waitForText("Acordo baixado com sucesso!")
        }
        // With the scenario closed, the file must begin with the PDF header, and an ACTION_VIEW
        // intent for it must have gone out through the app's FileProvider.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Acordo_Kilape_Exchange.pdf")
        assertTrue(file.readText(Charsets.ISO_8859_1).startsWith("%PDF"))
        val shadowApplication = shadowOf(context as Application)
        // Started activities are taken off the queue until the first ACTION_VIEW. The sequence
        // ends at null, so first throws if there is none.
        val opened = generateSequence { shadowApplication.nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("application/pdf", opened.type)
        assertEquals("com.allarel.kilapeexchange.fileprovider", opened.data?.authority)
    }

    @Test
    fun uploadRefusalShowsTheServerMessage() {
        registerUser()
        val viewModel = DocumentViewModel(context as Application)
        waitFor { !viewModel.uiState.value.isLoading }
        viewModel.uploadDocument("passport", image())
        waitFor { viewModel.uiState.value.errorMessage != null }
        // The refusal message is shown exactly as it comes, and no progress is kept for the
        // refused type.
        assertEquals("Tipo de documento inválido: passport", viewModel.uiState.value.errorMessage)
        assertEquals(0f, viewModel.getUploadProgress("passport"))
    }
}
