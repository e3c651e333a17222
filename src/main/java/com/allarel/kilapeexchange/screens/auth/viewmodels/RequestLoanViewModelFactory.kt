/*
 * Gives a ViewModelProvider RequestLoanViewModel instances built with the held Application.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RequestLoanViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a request for a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(RequestLoanViewModel::class.java)) {
            return RequestLoanViewModel(application) as T
        }
        // Any other requested class fails here rather than returning null.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
