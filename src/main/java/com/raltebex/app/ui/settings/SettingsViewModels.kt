package com.raltebex.app.ui.settings

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication

/** factory：用 initializer AccountSettingsViewModel */
object SettingsViewModels {

    val factory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            AccountSettingsViewModel(
                app().authContainer.repository,
                app().pushContainer.registrar,
                app().videoCacheManager,
            )
        }
    }

    /**
     * Throws if the extras lack an Application or it is not RaltebexApplication, so this factory only
     * works where APPLICATION_KEY is supplied.
     */
    private fun CreationExtras.app(): RaltebexApplication =
        this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
}
