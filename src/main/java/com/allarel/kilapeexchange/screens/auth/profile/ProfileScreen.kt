/*
 * Shows the signed-in user's profile from a ProfileViewModel built by a factory that takes the
 * Application. UI flags and errors come from the collected uiState, while the avatar initials,
 * name and email are read straight from view model properties. The details card is keyed on the
 * loaded user so it is rebuilt when that user changes. Logout hands the navigation callback to the
 * view model, so leaving the screen depends on when the view model invokes it.
 */
package com.allarel.kilapeexchange.screens.auth.profile

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.allarel.kilapeexchange.ui.components.MessageBanner
import com.allarel.kilapeexchange.ui.theme.ErrorRed
import com.allarel.kilapeexchange.ui.theme.KilapeRed

@Composable
fun ProfileScreen(onOpenDocuments: () -> Unit, onLoggedOut: () -> Unit) {
    // The factory needs an Application, so the application context is cast. Inside a NavHost the
    // view model is scoped to this back stack entry.
    val application = LocalContext.current.applicationContext as Application
    val viewModel: ProfileViewModel = viewModel(factory = ProfileViewModelFactory(application))
    // This collects only while the lifecycle is at least STARTED, so no updates arrive in the
    // background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // One progress bar covers both loading the profile and logging out.
        if (uiState.isLoading || uiState.isLoggingOut) LinearProgressIndicator(Modifier.fillMaxWidth())
        // A null errorMessage hides the banner entirely.
        MessageBanner(uiState.errorMessage, isError = true, onDismiss = viewModel::dismissError)
        Box(Modifier.size(88.dp).background(KilapeRed, CircleShape), contentAlignment = Alignment.Center) {
            Text(viewModel.initials, color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        }
        Text(viewModel.fullName, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(viewModel.email, color = Color.Gray)
        // The card reads the view model, not the state, so it is drawn anew for each loaded user.
        key(uiState.user) { Card(modifier = Modifier.fillMaxWidth()) { ProfileDetailsCard(viewModel) } }
        OutlinedButton(onClick = onOpenDocuments, modifier = Modifier.fillMaxWidth()) {
            Icon(Icons.Default.Description, contentDescription = null)
            Text("Documentos", modifier = Modifier.padding(start = 8.dp))
        }
        // The button is disabled while isLoggingOut, so repeated taps cannot start a second
        // logout. The return to login happens only through the callback given to the view model.
        Button(
            onClick = { viewModel.logout(onLoggedOut) },
            enabled = !uiState.isLoggingOut,
            colors = ButtonDefaults.buttonColors(containerColor = ErrorRed),
            modifier = Modifier.fillMaxWidth()
        ) {
            Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null)
            Text("Terminar Sessão", modifier = Modifier.padding(start = 8.dp))
        }
    }
}
