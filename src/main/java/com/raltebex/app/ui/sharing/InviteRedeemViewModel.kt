package com.raltebex.app.ui.sharing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.sharing.SharedAccessRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Backs the "Shared with you" screen. Holds the pasted invite link and the resolve/accept/decline
 * state. A token from a deep link is pre-filled and resolved right away.
 */
class InviteRedeemViewModel(
    private val repository: SharedAccessRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(InviteRedeemUiState())
    val state: StateFlow<InviteRedeemUiState> = _state.asStateFlow()

    /** User edited the pasted-link field. Editing clears a prior preview/failure. */
    fun onLinkTextChanged(text: String) {
        val current = _state.value
        // Skipping identical text keeps a preview or failure from being wiped when the same value
        // is re-sent.
        if (current.linkText == text) return
        _state.value = current.copy(
            linkText = text,
            resolved = null,
            failure = null,
        )
    }

    /**
     * Entered via a deep link: pre-fill the token, mark [InviteRedeemUiState.openedFromLink] and resolve
     * the preview right away.
     */
    fun openedWithLinkToken(token: String) {
        // The text is set first because resolve() reads the token from linkText; this also clears
        // any earlier preview.
        onLinkTextChanged(token)
        _state.value = _state.value.copy(openedFromLink = true)
        resolve()
    }

    /** Resolve the pasted link into a device preview, shown before accept/decline. */
    fun resolve() {
        val current = _state.value
        // Only one resolve runs at a time; repeat calls while one is in flight do nothing.
        if (current.resolving) return
        // A blank field leaves the state untouched, with no spinner and no failure.
        val token = ShareInviteLink.tokenFromPastedText(current.linkText) ?: return
        // The old preview and failure are cleared so a stale device is never shown beside a new
        // request.
        _state.value = current.copy(resolving = true, resolved = null, failure = null)
        viewModelScope.launch {
            // Results are applied to the latest state, not to current, so edits made during the
            // call are kept.
            val result = repository.resolveInvite(token)
            if (ShareInviteLink.tokenFromPastedText(_state.value.linkText) != token) {
                _state.value = _state.value.copy(resolving = false)
                return@launch
            }
            when (result) {
                is DevicesResult.Success -> _state.value = _state.value.copy(
                    resolving = false,
                    resolved = result.data,
                    failure = null,
                )
                is DevicesResult.ApiFailure, is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(resolving = false, failure = result)
            }
        }
    }

    /** Accept the shown invite. */
    fun accept() = act { token ->
        when (val result = repository.acceptInvite(token)) {
            is DevicesResult.Success ->
                // Stay on the accepted state until the post-accept handoff is dismissed.
                _state.value = _state.value.copy(
                    acceptedDeviceName = result.data.device?.deviceName,
                    accepted = true,
                    acceptedHandoffPending = true,
                )
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(failure = result)
            is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                _state.value = _state.value.copy(failure = result)
        }
    }

    /** Decline the shown invite. */
    fun decline() = act { token ->
        when (val result = repository.declineInvite(token)) {
            is DevicesResult.Success ->
                _state.value = _state.value.copy(declined = true)
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(failure = result)
            is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                _state.value = _state.value.copy(failure = result)
        }
    }

    /** User dismissed the post-accept handoff dialog. */
    fun onAcceptedHandoffDone() {
        // Only the dialog flag is cleared; accepted stays true.
        _state.value = _state.value.copy(acceptedHandoffPending = false)
    }

    /**
     * Shared by accept and decline: the single acting flag means at most one of them is in flight.
     */
    private fun act(call: suspend (token: String) -> Unit) {
        val current = _state.value
        if (current.acting) return
        val token = ShareInviteLink.tokenFromPastedText(current.linkText) ?: return
        // The failure is cleared but the preview is kept, so the device stays visible while
        // acting.
        _state.value = current.copy(acting = true, failure = null)
        viewModelScope.launch {
            call(token)
            // Runs after the call's own state update, so acting ends whether the call succeeded or
            // failed.
            _state.value = _state.value.copy(acting = false)
        }
    }
}
