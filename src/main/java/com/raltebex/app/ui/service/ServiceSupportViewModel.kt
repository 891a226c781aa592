package com.raltebex.app.ui.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.auth.AuthRepository
import com.raltebex.app.data.auth.AuthResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Fetches the support-center URL from the repository and exposes it, or the
 * failure, as observable state.
 */
class ServiceSupportViewModel(
    private val repository: AuthRepository,
) : ViewModel() {

    data class State(
        val loading: Boolean = false,
        val url: String? = null,
        val failure: AuthResult<*>? = null,
    )

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    /**
     * Single-flight fetch: a second tap while a fetch is in flight is ignored.
     */
    fun openSupport() {
        if (mutableState.value.loading) return
        /**
         * Replacing the whole State clears any earlier url or failure before the new fetch starts.
         */
        mutableState.value = State(loading = true)
        viewModelScope.launch {
            // Every outcome builds a fresh State with loading false, so openSupport accepts the
            // next call.
            mutableState.value =
                when (val result = repository.supportCenterUrl()) {
                    is AuthResult.Success -> State(url = result.data)
                    is AuthResult.ApiFailure -> State(failure = result)
                    is AuthResult.TransportFailure -> State(failure = result)
                }
        }
    }

    /**
     * Clears only the url and keeps loading and failure, so the same url is not delivered again to
     * collectors.
     */
    fun consumeUrl() {
        mutableState.value = mutableState.value.copy(url = null)
    }

    companion object {
        /**
         * The cast requires the process Application to be an RaltebexApplication. The repository is
         * taken from its authContainer.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                ServiceSupportViewModel(
                    repository = (this[
                        ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY,
                    ] as RaltebexApplication).authContainer.repository,
                )
            }
        }
    }
}
