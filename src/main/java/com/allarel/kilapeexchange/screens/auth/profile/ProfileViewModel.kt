/*
 * Holds the state of the profile screen in a MutableStateFlow and exposes it read-only as uiState.
 * Building the view model starts loadProfile, which fetches the profile through ApiClient and
 * stores either the user or an error message. logout and dismissError make single-field updates to
 * the same state. The display getters work out their values from the current user each time they
 * are read, so they return fallbacks until the load has finished.
 */
package com.allarel.kilapeexchange.screens.auth.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.allarel.kilapeexchange.data.models.network.ApiClient
import com.allarel.kilapeexchange.data.services.AuthService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    init {
        // The fetch starts when the view model is created, so the screen does not need to ask for
        // it.
        loadProfile()
    }

    fun loadProfile() {
        viewModelScope.launch {
            // Every update copies the current state, so other fields survive. An earlier
            // errorMessage stays through a reload until dismissError clears it.
            _uiState.value = _uiState.value.copy(isLoading = true)
            try {
                val userProfile = ApiClient.apiService.getProfile()
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    user = userProfile
                )
                println("✅ Perfil carregado: ${userProfile.username}")
            } catch (e: Exception) {
                // Any exception lands here, and user keeps whatever value it held before.
                println("❌ Erro ao carregar perfil: ${e.message}")
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Erro ao carregar perfil"
                )
            }
        }
    }

    /**
     * Signs out through AuthService, with isLoggingOut set while it runs, then calls onLoggedOut.
     */
    fun logout(onLoggedOut: () -> Unit) {
        _uiState.value = _uiState.value.copy(isLoggingOut = true)
        AuthService.getInstance(getApplication()).logout()
        // Clearing user makes every getter return its fallback, such as "Usuário" or "U".
        _uiState.value = _uiState.value.copy(isLoggingOut = false, user = null)
        onLoggedOut()
    }

    fun dismissError() {
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }

    val fullName: String
        get() {
            val user = _uiState.value.user ?: return "Usuário"
            // Names are used when either part is present. firstName "Ana" with lastName null gives
            // "Ana " and then, after trim, "Ana". If both parts are blank, the username is used
            // instead.
            return if (user.firstName.isNullOrBlank() && user.lastName.isNullOrBlank()) {
                user.username ?: "Usuário"
            } else {
                "${user.firstName ?: ""} ${user.lastName ?: ""}".trim()
            }
        }

    val initials: String
        get() {
            val user = _uiState.value.user ?: return "U"
            if (user.firstName.isNullOrBlank() && user.lastName.isNullOrBlank()) {
                return user.username?.take(2)?.uppercase() ?: "U"
            }
            // Takes the first letter of each name part, so "ana" and "silva" give "AS". A missing
            // lastName leaves just "A".
            return "${user.firstName?.firstOrNull() ?: ""}${user.lastName?.firstOrNull() ?: ""}".uppercase()
        }

    val email: String
        get() = _uiState.value.user?.email ?: ""

    val phoneNumber: String?
        get() = _uiState.value.user?.phoneNumber

    val city: String?
        get() = _uiState.value.user?.city

    val nationality: String?
        get() = _uiState.value.user?.nationality

    val preferredCurrency: String?
        get() = _uiState.value.user?.preferredCurrency

    val isVIP: Boolean
        get() = false

    /**
     * The result is false both when no user is loaded and when the user's flag is null.
     */
    val isVerified: Boolean
        get() = _uiState.value.user?.isVerified ?: false
}
