package com.raltebex.app.ui.ai

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication

/**
 * Factory holder for the AI ViewModels. Each ViewModel is constructed with
 * the route SavedStateHandle and the container dependencies from
 * [com.raltebex.app.RaltebexApplication].
 */
object AiViewModels {

    val smartSearchFactory: ViewModelProvider.Factory = viewModelFactory {
        // createSavedStateHandle reads from these creation extras, so each ViewModel gets the
        // handle for its own route.
        initializer {
            val app = app(this)
            SmartSearchViewModel(
                savedStateHandle = createSavedStateHandle(),
                aiRepository = app.aiContainer.repository,
                devicesRepository = app.devicesContainer.repository,
                history = app.aiContainer.searchHistory,
                marks = app.eventMarks,
            )
        }
    }

    val dailySummaryFactory: ViewModelProvider.Factory = viewModelFactory {
        initializer {
            val app = app(this)
            DailySummaryViewModel(
                savedStateHandle = createSavedStateHandle(),
                aiRepository = app.aiContainer.repository,
                devicesRepository = app.devicesContainer.repository,
            )
        }
    }

    /**
     * The cast assumes the extras carry the application under APPLICATION_KEY as an
     * RaltebexApplication; a null or any other type throws when the ViewModel is created.
     */
    private fun app(extras: CreationExtras): RaltebexApplication =
        extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
}
