package com.raltebex.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.raltebex.app.data.auth.AccountProfilePatchRequest
import com.raltebex.app.data.auth.AuthRepository
import com.raltebex.app.data.auth.AuthResult
import com.raltebex.app.data.media.VideoCacheManager
import com.raltebex.app.data.push.PushTokenRegistrar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel backing the account surfaces of the Settings screens: account
 * details, profile editing, support center, log out and account deletion.
 *
 * One-shot signals (support-center URL, profile saved, deletion receipt) are
 * cleared by the UI through the matching `consume…` call once handled.
 */
class AccountSettingsViewModel(
    private val repository: AuthRepository,
    /** Deregisters the current push token on logout. */
    private val pushRegistrar: PushTokenRegistrar,
    /** App-wide video cache; purged on logout when the user opts in. */
    private val videoCache: VideoCacheManager? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(AccountSettingsUiState())
    val state: StateFlow<AccountSettingsUiState> = _state.asStateFlow()

    /** Refresh the signed-in account. */
    fun refresh() {
        // Only one refresh runs at a time. loading is set synchronously before launching, so a
        // second call in the same frame already returns here.
        if (_state.value.loading) return
        _state.value = _state.value.copy(
            loading = true,
            error = null,
        )
        viewModelScope.launch {
            // The copy is built from _state.value after repository.me() returns, not from a
            // snapshot taken before launch, so fields changed by other calls meanwhile (profile,
            // signals) are kept.
            val next = when (val result = repository.me()) {
                is AuthResult.Success -> _state.value.copy(
                    loading = false,
                    loaded = true,
                    me = result.data,
                    error = null,
                )

                is AuthResult.ApiFailure -> _state.value.copy(
                    loading = false,
                    error = result,
                )

                is AuthResult.TransportFailure -> _state.value.copy(
                    loading = false,
                    error = result,
                )
            }
            _state.value = next
        }
    }

    /**
     * Log out: unregister the push token, optionally purge the video cache on
     * [Dispatchers.IO], end the session, then flag [AccountSettingsUiState.loggedOut].
     */
    fun logout(clearVideoCache: Boolean = false) {
        // acting is shared by logout, openSupport and confirmDeleteAccount, so only one of these
        // runs at a time. acted tells the UI which one is in progress.
        if (_state.value.acting) return
        _state.value = _state.value.copy(
            acting = true,
            acted = AccountAction.LOG_OUT,
            error = null,
        )
        viewModelScope.launch {
            // This runs before repository.logout(), so the token is unregistered before the
            // session is ended.
            pushRegistrar.unregisterCurrentToken()
            // With no cache supplied, clearVideoCache is ignored.
            if (clearVideoCache && videoCache != null) {
                // removeAll runs on the IO dispatcher to keep cache deletion off the main thread.
                withContext(Dispatchers.IO) {
                    videoCache.removeAll()
                }
            }
            repository.logout()
            // loggedOut is set once repository.logout() returns, without inspecting any result.
            _state.value = _state.value.copy(
                acting = false,
                acted = null,
                error = null,
                loggedOut = true,
            )
        }
    }

    /** Fetch the support-center URL, then signal the link to open once. */
    fun openSupport() {
        if (_state.value.acting) return
        _state.value = _state.value.copy(
            acting = true,
            acted = AccountAction.SUPPORT,
            error = null,
        )
        viewModelScope.launch {
            // On any outcome acting and acted are reset, so another account action can start.
            // Failures land in the shared error field.
            when (val result = repository.supportCenterUrl()) {
                is AuthResult.Success -> {
                    _state.value = _state.value.copy(
                        acting = false,
                        acted = null,
                        error = null,
                        supportCenterUrl = result.data,
                    )
                }

                is AuthResult.ApiFailure ->
                    _state.value = _state.value.copy(
                        acting = false,
                        acted = null,
                        error = result,
                    )

                is AuthResult.TransportFailure ->
                    _state.value = _state.value.copy(
                        acting = false,
                        acted = null,
                        error = result,
                    )
            }
        }
    }

    /** Clear the one-shot support-center URL signal after opening the link. */
    fun consumeSupportCenterUrl() {
        // Nulling the URL keeps the same link from opening again when the state is collected anew.
        _state.value = _state.value.copy(supportCenterUrl = null)
    }

    /** Fetch the account profile. */
    fun refreshProfile() {
        // There is no in-flight guard, so overlapping calls may race and the last to finish wins.
        // Failures go to error, not saveFailure.
        viewModelScope.launch {
            when (val result = repository.accountProfile()) {
                is AuthResult.Success ->
                    _state.value = _state.value.copy(profile = result.data)

                is AuthResult.ApiFailure ->
                    _state.value = _state.value.copy(error = result)

                is AuthResult.TransportFailure ->
                    _state.value = _state.value.copy(error = result)
            }
        }
    }

    /** Clear stale profile-edit result flags before editing starts. */
    fun beginProfileEdit() {
        // profileSaving is left untouched, so a save still in flight keeps blocking new saves.
        val current = _state.value
        _state.value = current.copy(
            saveFailure = null,
            profileSaved = false,
        )
    }

    /**
     * Save the edited display name, then flag [AccountSettingsUiState.profileSaved].
     * An unchanged name is reported as saved without a request.
     */
    fun saveProfile(name: String) {
        val current = _state.value
        if (current.profileSaving) return

        val currentProfile = current.profile
        // A missing profile counts as an empty name. For example, with profile null and name "",
        // the save is reported without a request.
        if (name == (currentProfile?.name ?: "")) {
            // No request is sent, so profileSaving and saveFailure keep their current values.
            _state.value = current.copy(profileSaved = true)
            return
        }

        // profileSaving blocks repeat saves until the request completes, and clearing saveFailure
        // hides the previous attempt's error.
        _state.value = current.copy(
            profileSaving = true,
            saveFailure = null,
        )
        viewModelScope.launch {
            when (val result = repository.updateAccountProfile(AccountProfilePatchRequest(name = name))) {
                is AuthResult.Success ->
                    _state.value = _state.value.copy(
                        profileSaving = false,
                        profile = result.data,
                        profileSaved = true,
                    )

                is AuthResult.ApiFailure ->
                    _state.value = _state.value.copy(
                        profileSaving = false,
                        saveFailure = result,
                    )

                is AuthResult.TransportFailure ->
                    _state.value = _state.value.copy(
                        profileSaving = false,
                        saveFailure = result,
                    )
            }
        }
    }

    /** Clear the one-shot save-success flag after it has been shown. */
    fun consumeProfileSaved() {
        // Resetting the flag keeps the success message from showing again.
        _state.value = _state.value.copy(profileSaved = false)
    }

    /**
     * Request account deletion. Surfaces the receipt as
     * [AccountSettingsUiState.deletionReceipt]; the UI shows it then calls
     * [onDeletionReceiptAcknowledged].
     */
    fun confirmDeleteAccount() {
        if (_state.value.acting) return
        _state.value = _state.value.copy(
            acting = true,
            acted = AccountAction.DELETE_ACCOUNT,
            error = null,
        )
        viewModelScope.launch {
            when (val result = repository.requestAccountDeletion()) {
                is AuthResult.Success ->
                    _state.value = _state.value.copy(
                        acting = false,
                        acted = null,
                        error = null,
                        deletionReceipt = result.data,
                    )

                is AuthResult.ApiFailure ->
                    _state.value = _state.value.copy(
                        acting = false,
                        acted = null,
                        error = result,
                    )

                is AuthResult.TransportFailure ->
                    _state.value = _state.value.copy(
                        acting = false,
                        acted = null,
                        error = result,
                    )
            }
        }
    }

    /** Clear the one-shot receipt signal. */
    fun consumeDeletionReceipt() {
        _state.value = _state.value.copy(deletionReceipt = null)
    }

    /**
     * The receipt has been shown. When the deletion was requested, flags
     * [AccountSettingsUiState.loggedOut] so the user leaves the signed-in area.
     */
    fun onDeletionReceiptAcknowledged(status: String?) {
        // Only the exact status "deletion_requested" ends the session. Any other status leaves the
        // user signed in.
        if (status != "deletion_requested") return
        _state.value = _state.value.copy(loggedOut = true)
    }

}
