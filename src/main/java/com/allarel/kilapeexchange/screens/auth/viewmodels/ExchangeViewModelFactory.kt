/*
 * Lets ViewModelProvider build an ExchangeViewModel, which needs the Application passed in.
 */
package com.allarel.kilapeexchange.screens.auth.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ExchangeViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of ExchangeViewModel; any other class ends in
        // the exception below.
        if (modelClass.isAssignableFrom(ExchangeViewModel::class.java)) {
            return ExchangeViewModel(application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
