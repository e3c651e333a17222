/*
 * Exercises sign-in, registration, password reset, session restore and logout against the running
 * backend, partly through the screens and partly by calling AuthService directly. Each test
 * creates its own user with registerUser or clears the session with freshSession, so no test
 * relies on another's state. The screen tests type into fields found by their label and wait for
 * the Portuguese messages the app shows.
 */
package com.allarel.kilapeexchange

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.allarel.kilapeexchange.data.services.AuthService
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @get:Rule
    val compose = appComposeRule()

    /**
     * Expects the sign-in screen to be reachable. It only types and taps, and the caller waits for
     * the outcome.
     */
    private fun signIn(email: String, password: String) {
        compose.waitForText("Iniciar Sessão")
        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("Palavra-passe").performTextInput(password)
        compose.onNodeWithText("Entrar").performClick()
    }

    @Test
    fun registeredUserProfileLoadsThroughAuthService() = runBlocking {
        val email = registerUser()
        val profile = AuthService.getShared().getProfile().getOrThrow()
        assertEquals(email, profile.email)
        // registerUser registers the name Ana Silva, so this is the name AuthService saved.
        assertEquals("Ana Silva", AuthService.getShared().getSavedUserName())
    }

    @Test
    fun signInLeadsHomeAndWrongPasswordShowsTheRefusal() {
        val email = registerUser()
        // registerUser leaves the new user signed in, and logging out makes the app open on the
        // sign-in screen.
        freshSession()
        launchApp().use {
            signIn(email, "errada123")
            compose.waitForText("Email ou palavra-passe incorretos.")
        }
        // OkHttp's log lines are caught through the java.util.logging logger it writes to, and
        // only during the successful sign-in. The test checks that the login request is logged
        // while neither the password nor the issued tokens appear in any line.
        val logged = mutableListOf<String>()
        val okHttpLog = Logger.getLogger("okhttp3.OkHttpClient")
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLog.addHandler(handler)
        launchApp().use {
            signIn(email, "segredo123")
            compose.waitForText("Olá,")
            compose.onNodeWithText("Ana Silva").assertExists()
        }
        okHttpLog.removeHandler(handler)
        // These are the tokens issued by the sign-in just made.
        val tokens = listOf(AuthService.getShared().getAccessToken()!!, AuthService.getShared().getRefreshToken()!!)
        assertTrue(logged.any { "auth/login/" in it })
        assertTrue(logged.none { line -> "segredo123" in line || tokens.any { it in line } })
    }

    private fun fillRegistration(email: String, confirmPassword: String) {
        compose.waitForText("Iniciar Sessão")
        compose.onNodeWithText("Criar conta").performClick()
        compose.waitForText("Passo 1 de 6", substring = true)
        // The form has six steps. The five below are filled and each is confirmed with Seguinte,
        // and the sixth shows a summary with the full name.
        val steps = listOf(
            listOf("Nome" to "Rui", "Apelido" to "Costa", "Nacionalidade" to "Angolana"),
            listOf("País de residência" to "Portugal", "Cidade" to "Porto", "Rua" to "Rua Nova", "Número" to "12"),
            listOf("Rendimento mensal" to "1500", "Moeda preferida (EUR, USD, AOA, RUB)" to "eur"),
            listOf("Telefone" to "+351911111111", "Email" to email),
            listOf("Palavra-passe" to "segredo123", "Confirmar palavra-passe" to confirmPassword)
        )
        steps.forEach { fields ->
            fields.forEach { (label, value) -> compose.onNodeWithText(label).performTextInput(value) }
            compose.onNodeWithText("Seguinte").performClick()
        }
        compose.waitForText("Passo 6 de 6", substring = true)
        compose.onNodeWithText("Rui Costa").assertExists()
    }

    @Test
    fun registrationWalksTheStepsAndSignsTheUserIn() {
        freshSession()
        // nanoTime makes the email new on each run, so registration is not refused as taken.
        val email = "rui${System.nanoTime()}@kilape.test"
        launchApp().use {
            fillRegistration(email, "segredo123")
            compose.onNodeWithText("Concluir Registo").performClick()
            compose.waitForText("Olá,")
            compose.onNodeWithText("Rui Costa").assertExists()
        }
        assertEquals(email, AuthService.getShared().getSavedUserEmail())
        assertTrue(AuthService.getShared().isAuthenticated)
    }

    @Test
    fun registrationRefusalsShowTheirMessage() {
        val taken = registerUser()
        freshSession()
        launchApp().use {
            // Both attempts fail: first the passwords differ, then the email belongs to the user
            // registered above. Since freshSession signed out, nobody is signed in afterwards.
            fillRegistration("outro@kilape.test", "diferente1")
            compose.onNodeWithText("Concluir Registo").performClick()
            compose.waitForText("As palavras-passe não coincidem")
        }
        launchApp().use {
            fillRegistration(taken, "segredo123")
            compose.onNodeWithText("Concluir Registo").performClick()
            compose.waitForText("Já existe um utilizador com este email.")
        }
        assertFalse(AuthService.getShared().isAuthenticated)
    }

    @Test
    fun passwordResetConfirmsAKnownEmailAndRefusesAnUnknownOne() {
        val email = registerUser()
        freshSession()
        launchApp().use {
            compose.waitForText("Iniciar Sessão")
            compose.onNodeWithText("Esqueceu a palavra-passe?").performClick()
            compose.onNodeWithText("Email").performTextInput(email)
            compose.onNodeWithText("Enviar instruções").performClick()
            compose.waitForText("Enviámos as instruções para $email")
            // performTextInput adds to the text already in the field, so the address becomes the
            // known email followed by x, which matches no account.
            compose.onNodeWithText("Email").performTextInput("x")
            compose.onNodeWithText("Enviar instruções").performClick()
            compose.waitForText("Nenhuma conta com este email.")
        }
    }

    @Test
    fun storedSessionIsRestoredAndLogoutReturnsToSignIn() {
        // The user registered here stays signed in, so the app opens straight on the home screen
        // and logout goes through the profile.
        registerUser()
        launchApp().use {
            compose.waitForText("Olá,")
            compose.onNodeWithText("Perfil").performClick()
            compose.waitForText("Terminar Sessão")
            compose.onNodeWithText("Terminar Sessão").performScrollTo().performClick()
            compose.waitForText("Iniciar Sessão")
        }
        assertNull(AuthService.getShared().getAccessToken())
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndABadRefreshClearsTheSession() = runBlocking {
        registerUser()
        val auth = AuthService.getShared()
        val refresh = auth.getRefreshToken()!!
        // A made-up access token paired with the real refresh token must be replaced through a
        // refresh. When the refresh token is made up as well, the session is refused and both
        // tokens are removed.
        auth.saveTokens("expirado", refresh)
        assertTrue(auth.checkAndRestoreSession())
        assertTrue(auth.getAccessToken() != "expirado")

        auth.saveTokens("expirado", "invalido")
        assertFalse(auth.checkAndRestoreSession())
        assertNull(auth.getAccessToken())
        assertNull(auth.getRefreshToken())
        // After logout nothing is stored, so restoring fails as well.
        assertFalse(freshSession().checkAndRestoreSession())
    }
}
