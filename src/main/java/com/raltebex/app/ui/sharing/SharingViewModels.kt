package com.raltebex.app.ui.sharing

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication

object SharingViewModels {
    val sharedAccessFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            // The repository is read from the application container each time a view model is
            // created.
            SharedAccessViewModel(app.sharingContainer.repository)
        }
    }

    val inviteRedeemFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            InviteRedeemViewModel(app.sharingContainer.repository)
        }
    }

    /**
     * Requires APPLICATION_KEY in the extras and an RaltebexApplication instance. Otherwise the cast
     * throws when the view model is created.
     */
    private val CreationExtras.app: RaltebexApplication
        get() = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
}
