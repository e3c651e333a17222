/*
 * Builds a ProfileViewModel tied to the given Application when the lifecycle framework asks for
 * one, and rejects any other requested class.
 */
package com.allarel.kilapeexchange.screens.auth.profile

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ProfileViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts ViewModel itself or any supertype of ProfileViewModel, so
        // the unchecked cast below still holds.
        if (modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
            return ProfileViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
