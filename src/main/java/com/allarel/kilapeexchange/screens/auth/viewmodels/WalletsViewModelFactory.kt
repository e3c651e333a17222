/*
 * Builds WalletsViewModel with the Application it was given, for a ViewModelProvider that needs
 * this constructor argument supplied. A request for any other class throws
 * IllegalArgumentException.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WalletsViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(WalletsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return WalletsViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
