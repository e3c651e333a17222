/*
 * Creates a DocumentViewModel tied to the given Application when the lifecycle framework requests
 * it; any other class fails.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DocumentViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DocumentViewModel::class.java)) {
            return DocumentViewModel(application) as T
        }
        // Any requested class that DocumentViewModel cannot be assigned to ends here with
        // IllegalArgumentException.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
