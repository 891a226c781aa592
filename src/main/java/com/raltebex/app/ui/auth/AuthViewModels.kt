package com.raltebex.app.ui.auth

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication

object AuthViewModels {
    val factory: ViewModelProvider.Factory =
        viewModelFactory {
            initializer {
                SignInViewModel(app().authContainer.repository)
            }
        }

    /**
     * The cast fails if the extras lack APPLICATION_KEY or the running Application is not an
     * RaltebexApplication.
     */
    private fun CreationExtras.app(): RaltebexApplication =
        this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
}
