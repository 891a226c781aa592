package com.raltebex.app.ui.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.R
import com.raltebex.app.data.auth.AuthRepository
import com.raltebex.app.data.auth.AuthResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Owns the sign-in transient UI state, wiring the available Google sign-in,
 * magic-link request, and magic-link verification steps into one state model.
 *
 * Carries only non-secret state — the id token is handed straight to [AuthRepository] and is
 * never stored or logged here. The [GoogleSignInLauncher] is passed in per call.
 */
class SignInViewModel(private val repository: AuthRepository) : ViewModel() {

    private val _state = MutableStateFlow(AuthUiState())

    /** Observable transient sign-in state for the host composable. */
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    /**
     * Runs the Google sign-in path: obtain a Google ID token through [launcher], exchange it for
     * a session via the repository, and reflect the outcome in [state]. A cancelled
     * launcher resolves back to the idle state rather than an error. The id token is not left
     * in state.
     */
    fun signInWithGoogle(launcher: GoogleSignInLauncher, activityContext: Context) {
        // Each step replaces the whole state, so earlier errors, success flags and any recorded
        // email are dropped. Loading is set before the coroutine starts, so the UI shows it at
        // once.
        _state.value = AuthUiState(submitting = true)
        viewModelScope.launch {
            // The activity context is used only for this call and never kept, so the ViewModel,
            // which outlives configuration changes, holds no activity reference.
            when (val idTokenResult = launcher.requestIdToken(activityContext)) {
                // Cancelling the sign-in returns to the idle state, with no error.
                GoogleSignInLauncher.Outcome.Cancelled -> _state.value = AuthUiState()
                is GoogleSignInLauncher.Outcome.Failed -> _state.value =
                    AuthUiState(oauthFailure = listOfNotNull(idTokenResult.type, idTokenResult.message).joinToString(" "))
                is GoogleSignInLauncher.Outcome.IdToken -> {
                    // Every result builds a fresh AuthUiState, so submitting falls back to false
                    // whichever branch runs.
                    when (val tokenResult = repository.issueToken(GOOGLE_PROVIDER, idTokenResult.value)) {
                        is AuthResult.Success -> _state.value = AuthUiState(signedIn = true)
                        is AuthResult.ApiFailure -> _state.value = AuthUiState(apiFailure = tokenResult)
                        is AuthResult.TransportFailure -> _state.value =
                            AuthUiState(transportFailure = tokenResult.cause.javaClass.simpleName)
                    }
                }
            }
        }
    }

    /**
     * Requests a magic link for the entered [email].
     *
     * The format is validated client-side before any network exchange; an invalid address is
     * reported immediately and the request is never sent. A successful request records [email]
     * and the reported delivery in the state.
     */
    fun requestMagicLink(email: String) {
        // An invalid address returns before loading is shown and before any repository call.
        val formatValid = EmailFormat.isValid(email)
        if (!formatValid) {
            _state.value = AuthUiState(validationErrorRes = R.string.auth_validation_email_format)
            return
        }

        _state.value = AuthUiState(submitting = true)
        // Nothing cancels an earlier request, so if calls overlap, whichever coroutine finishes
        // last sets the state.
        viewModelScope.launch {
            when (val result = repository.requestMagicLink(email)) {
                is AuthResult.Success -> _state.value = AuthUiState(
                    magicLinkSentToEmail = email,
                    magicLinkDelivery = result.data.delivery,
                )
                is AuthResult.ApiFailure -> _state.value = AuthUiState(apiFailure = result)
                is AuthResult.TransportFailure -> _state.value =
                    AuthUiState(transportFailure = result.cause.javaClass.simpleName)
            }
        }
    }

    /**
     * Verifies a magic-link [token] and, on success, marks the state as signed in.
     *
     * The token is not stored in state.
     */
    fun verifyMagicLink(token: String) {
        // This also clears magicLinkSentToEmail and magicLinkDelivery from an earlier request.
        _state.value = AuthUiState(submitting = true)
        viewModelScope.launch {
            when (val result = repository.verifyMagicLink(token)) {
                is AuthResult.Success -> _state.value = AuthUiState(signedIn = true)
                is AuthResult.ApiFailure -> _state.value = AuthUiState(apiFailure = result)
                is AuthResult.TransportFailure -> _state.value =
                    AuthUiState(transportFailure = result.cause.javaClass.simpleName)
            }
        }
    }

    /** Clears transient error/success flags, returning the state to its initial idle shape. */
    fun clearTransientState() {
        _state.value = AuthUiState()
    }

    private companion object {
        /** Stable provider identifier for the Google sign-in path. */
        const val GOOGLE_PROVIDER = "google"
    }
}
