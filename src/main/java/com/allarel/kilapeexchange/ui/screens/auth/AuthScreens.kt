/*
 * Holds the login, password reset and multi-step registration screens, all sharing one scrolling
 * layout and a button that shows a spinner while busy. Each screen launches its AuthService call
 * in a composition-bound coroutine, sets isLoading around it, and on failure turns the exception
 * into a banner message through serverMessage. Typed field values are held in state so they
 * survive recomposition, while loading and error flags live only in memory. On success, control
 * passes to the caller's callback, which decides where to navigate.
 */
package com.allarel.kilapeexchange.ui.screens.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.allarel.kilapeexchange.data.services.AuthService
import com.allarel.kilapeexchange.ui.components.MessageBanner
import com.allarel.kilapeexchange.ui.components.serverMessage
import com.allarel.kilapeexchange.ui.theme.KilapeRed
import kotlinx.coroutines.launch

/**
 * This is the shared layout: the brand line, title and subtitle, then the caller's content. It
 * scrolls so fields stay reachable when the keyboard is open, and the content gets ColumnScope so
 * children can use align.
 */
@Composable
private fun AuthColumn(title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Kilape Exchange", color = KilapeRed, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        Text(title, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(8.dp))
        content()
    }
}

/**
 * The button is disabled when either not enabled or busy, so a second tap cannot start another
 * request. Its fixed height keeps the size steady when the spinner replaces the label.
 */
@Composable
private fun BusyButton(text: String, busy: Boolean, enabled: Boolean = true, onClick: () -> Unit) {
    Button(onClick = onClick, enabled = enabled && !busy, modifier = Modifier.fillMaxWidth().height(52.dp)) {
        if (busy) CircularProgressIndicator(Modifier.size(24.dp), color = Color.White, strokeWidth = 2.dp) else Text(text)
    }
}

/**
 * Email and password use rememberSaveable and survive recreation. The loading and error flags use
 * remember and reset.
 */
@Composable
fun LoginScreen(onLoggedIn: () -> Unit, onRegister: () -> Unit, onForgotPassword: () -> Unit) {
    val scope = rememberCoroutineScope()
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    AuthColumn("Iniciar Sessão", "Entre na sua conta para continuar") {
        OutlinedTextField(
            email, { email = it }, label = { Text("Email") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )
        OutlinedTextField(
            password, { password = it }, label = { Text("Palavra-passe") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
        )
        MessageBanner(errorMessage, isError = true) { errorMessage = null }
        // The button is enabled only when both fields are non-blank. The email is trimmed, and the
        // password is sent exactly as typed.
        BusyButton("Entrar", isLoading, enabled = email.isNotBlank() && password.isNotBlank()) {
            // The coroutine belongs to this composition, so leaving the screen cancels it. The
            // error is cleared before each attempt, and isLoading is reset after either outcome.
            scope.launch {
                isLoading = true
                errorMessage = null
                AuthService.getShared().login(email.trim(), password)
                    .onSuccess { onLoggedIn() }
                    .onFailure { errorMessage = it.serverMessage("Não foi possível entrar. Tente novamente.") }
                isLoading = false
            }
        }
        TextButton(onClick = onForgotPassword, modifier = Modifier.align(Alignment.CenterHorizontally)) {
            Text("Esqueceu a palavra-passe?")
        }
        OutlinedButton(onClick = onRegister, modifier = Modifier.fillMaxWidth()) { Text("Criar conta") }
    }
}

@Composable
fun PasswordResetScreen(onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    var email by rememberSaveable { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var successMessage by remember { mutableStateOf<String?>(null) }

    AuthColumn("Recuperar Palavra-passe", "Enviaremos as instruções para o seu email") {
        OutlinedTextField(
            email, { email = it }, label = { Text("Email") }, singleLine = true, modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )
        MessageBanner(errorMessage, isError = true) { errorMessage = null }
        MessageBanner(successMessage, isError = false) { successMessage = null }
        // The same busy pattern applies as on login. Only the error banner is cleared before a new
        // request.
        BusyButton("Enviar instruções", isLoading, enabled = email.isNotBlank()) {
            scope.launch {
                isLoading = true
                errorMessage = null
                AuthService.getShared().requestPasswordReset(email.trim())
                    .onSuccess { successMessage = "Enviámos as instruções para ${email.trim()}" }
                    .onFailure { errorMessage = it.serverMessage("Não foi possível enviar o pedido.") }
                isLoading = false
            }
        }
        TextButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterHorizontally)) { Text("Voltar ao início de sessão") }
    }
}

/**
 * Walks RegistrationStep in order; the last step calls AuthService.registerComplete, which signs
 * the new user in.
 */
@Composable
fun RegisterScreen(onRegistered: () -> Unit, onBack: () -> Unit) {
    // Thirteen field states are kept in one list. Kotlin's List destructuring offers only
    // component1 to component5, so the list is split with drop(5) and drop(10). For example,
    // monthlyIncome is fields[7], which is drop(5)[2].
    val scope = rememberCoroutineScope()
    val fields = remember { List(13) { mutableStateOf("") } }
    val showPassword = remember { mutableStateOf(false) }
    val showConfirmPassword = remember { mutableStateOf(false) }
    val (firstName, lastName, nationality, countryOfResidence, city) = fields
    val (street, houseNumber, monthlyIncome, preferredCurrency, phoneNumber) = fields.drop(5)
    val (email, password, confirmPassword) = fields.drop(10)
    // The step content is built once around the same MutableState objects, so edits made inside
    // each step are exactly the values read here when submitting.
    val content = remember {
        RegistrationStepContent(
            firstName, lastName, nationality, countryOfResidence, city, street, houseNumber, monthlyIncome,
            preferredCurrency, phoneNumber, email, password, confirmPassword, showPassword, showConfirmPassword
        )
    }
    // The enum step survives recreation through rememberSaveable.
    var step by rememberSaveable { mutableStateOf(RegistrationStep.PERSONAL_DATA) }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    val steps = RegistrationStep.entries

    // The subtitle counts from 1. The first step reads "Passo 1 de" followed by the number of
    // RegistrationStep entries and its title.
    AuthColumn("Criar Conta", "Passo ${step.ordinal + 1} de ${steps.size}: ${step.title}") {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            // Steps up to and including the current one are tinted red, and later ones use the
            // outline colour.
            steps.forEach {
                Icon(
                    it.icon, contentDescription = it.title,
                    tint = if (it.ordinal <= step.ordinal) KilapeRed else MaterialTheme.colorScheme.outline
                )
            }
        }
        // shown is the step being drawn, which can differ from step while the transition runs.
        AnimatedContent(targetState = step, label = "registration") { shown -> content(this, shown) }
        MessageBanner(errorMessage, isError = true) { errorMessage = null }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // On the first step this leaves the screen. Otherwise it moves to the previous step,
            // and the typed values are kept.
            OutlinedButton(
                onClick = { if (step.ordinal == 0) onBack() else step = steps[step.ordinal - 1] },
                modifier = Modifier.weight(1f)
            ) { Text(if (step.ordinal == 0) "Cancelar" else "Voltar") }
            Column(Modifier.weight(1f)) {
                // steps[step.ordinal + 1] stays in range only while REVIEW is the last entry of
                // RegistrationStep.
                if (step != RegistrationStep.REVIEW) {
                    Button(onClick = { step = steps[step.ordinal + 1] }, modifier = Modifier.fillMaxWidth()) { Text("Seguinte") }
                } else {
                    BusyButton("Concluir Registo", isLoading) {
                        // The password mismatch is checked locally before any request, and
                        // return@BusyButton ends the click without launching.
                        if (password.value != confirmPassword.value) {
                            errorMessage = "As palavras-passe não coincidem"
                            return@BusyButton
                        }
                        scope.launch {
                            isLoading = true
                            errorMessage = null
                            // Text values are trimmed and the currency is uppercased, so " usd "
                            // becomes "USD". The password goes as typed.
                            AuthService.getShared().registerComplete(
                                email.value.trim(), password.value, firstName.value.trim(), lastName.value.trim(),
                                phoneNumber.value.trim(), nationality.value.trim(), countryOfResidence.value.trim(),
                                city.value.trim(), preferredCurrency.value.trim().uppercase()
                            )
                                .onSuccess { onRegistered() }
                                .onFailure { errorMessage = it.serverMessage("Não foi possível criar a conta.") }
                            isLoading = false
                        }
                    }
                }
            }
        }
    }
}
