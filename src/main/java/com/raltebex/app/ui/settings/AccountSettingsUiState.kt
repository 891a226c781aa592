package com.raltebex.app.ui.settings

import com.raltebex.app.data.auth.AccountDeletionResponse
import com.raltebex.app.data.auth.AccountProfileResponse
import com.raltebex.app.data.auth.AuthResult
import com.raltebex.app.data.auth.MeResponse

/**
 * UI state for the account settings screen.
 *
 * @property loading Whether current identity is being fetched.
 * @property loaded Whether current identity has been fetched at least once.
 * @property acting Whether logout or deletion is currently running.
 * @property acted Action currently being performed, if any.
 * @property me Current authenticated identity, or null before a successful fetch.
 * @property error Typed read failure.
 * @property loggedOut True after logout has completed.
 * @property deletionReceipt Backend receipt after account deletion has been accepted.
 * @property supportCenterUrl Support destination, if any.
 * @property profile User profile, or null when not available.
 * @property profileSaving True while a profile update request is in flight.
 * @property saveFailure Typed profile save failure.
 * @property profileSaved True after a successful profile save within the current state lifetime.
 */
data class AccountSettingsUiState(
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val acting: Boolean = false,
    val acted: AccountAction? = null,
    val me: MeResponse? = null,
    val error: AuthResult<*>? = null,
    val loggedOut: Boolean = false,
    val deletionReceipt: AccountDeletionResponse? = null,
    val supportCenterUrl: String? = null,
    val profile: AccountProfileResponse? = null,
    val profileSaving: Boolean = false,
    val saveFailure: AuthResult<*>? = null,
    val profileSaved: Boolean = false,
)
