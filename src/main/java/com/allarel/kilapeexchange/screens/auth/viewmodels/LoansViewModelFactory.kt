/*
 * Lets ViewModelProvider build a LoansViewModel bound to the Application; building one starts its
 * loans, plans and status loading at once.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory para criar LoansViewModel com Application
 */
class LoansViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only LoansViewModel or one of its supertypes passes; any other requested class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(LoansViewModel::class.java)) {
            return LoansViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
