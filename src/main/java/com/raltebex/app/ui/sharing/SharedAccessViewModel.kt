/*
 * Holds the shared-access screen state in one StateFlow and updates it from repository calls
 * launched in viewModelScope. refresh() starts a fetch through load(). invite() and write() run
 * one mutation at a time, guarded by the writing flag, and on success they mark the presentation
 * stale and reload before clearing writing. Every failure is stored in failure rather than thrown.
 * The per-row actions only build a SharedAccessWriteTarget and delegate, which records which row
 * is busy.
 */
package com.raltebex.app.ui.sharing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.sharing.SharedAccessRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SharedAccessViewModel(
    private val repository: SharedAccessRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(SharedAccessUiState())
    val state: StateFlow<SharedAccessUiState> = _state.asStateFlow()

    fun refresh() {
        // Ignores repeat calls while a fetch is running, and while a write runs: it reloads on
        // success, and a reload finishing after its failure would clear that failure.
        if (_state.value.loading || _state.value.writing) {
            return
        }
        // Setting presentationIsCurrent to false before the fetch makes the state report stale
        // data until load() succeeds, and clearing failure hides the previous error during the
        // retry.
        _state.value = _state.value.copy(loading = true, presentationIsCurrent = false, failure = null)
        viewModelScope.launch {
            load()
        }
    }

    fun invite(
        deviceId: String,
        email: String,
        role: String,
        writingTarget: SharedAccessWriteTarget? = null,
    ) {
        // Both mutation paths share this gate: a second write while one is in flight is dropped,
        // not queued, and nothing runs unless the state's canUsePresentation allows it.
        if (!_state.value.canUsePresentation || _state.value.writing) {
            return
        }
        _state.value =
            _state.value.copy(
                writing = true,
                writingTarget = writingTarget,
                failure = null,
            )
        viewModelScope.launch {
            when (val result = repository.createInvite(deviceId, email, role)) {
                is DevicesResult.Success -> {
                    // The receipt email is set before the reload, so it stays even if load() then
                    // fails, because load() never touches it.
                    _state.value = _state.value.copy(inviteSentToEmail = email, presentationIsCurrent = false)
                    load()
                    // writing is cleared only after load() returns, so refresh() and other writes
                    // stay blocked until the reloaded list is in place.
                    _state.value = _state.value.copy(writing = false, writingTarget = null)
                }

                is DevicesResult.ApiFailure -> {
                    _state.value = _state.value.copy(writing = false, writingTarget = null, failure = result)
                }

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    _state.value = _state.value.copy(writing = false, writingTarget = null, failure = result)
                }
            }
        }
    }

    fun resendInvite(row: SharedAccessRow) {
        // Rows with no role are skipped silently, because invite needs a role.
        val role = row.role ?: return
        invite(
            deviceId = row.deviceId,
            email = row.email,
            role = role,
            writingTarget = SharedAccessWriteTarget(row.deviceId, row.email, pending = true),
        )
    }

    fun revokeInvite(
        deviceId: String,
        email: String,
    ) {
        write(SharedAccessWriteTarget(deviceId, email, pending = true)) {
            repository.revokeInvite(deviceId, email)
        }
    }

    fun changeRole(
        deviceId: String,
        email: String,
        role: String,
    ) {
        write(SharedAccessWriteTarget(deviceId, email, pending = false)) {
            repository.updateMemberRole(deviceId, email, role)
        }
    }

    fun removeMember(
        deviceId: String,
        email: String,
    ) {
        write(SharedAccessWriteTarget(deviceId, email, pending = false)) {
            repository.removeMember(deviceId, email)
        }
    }

    /**
     * Until this runs, inviteSentToEmail keeps the last invited address across later writes and
     * reloads.
     */
    fun consumeInviteReceipt() {
        _state.value = _state.value.copy(inviteSentToEmail = null)
    }

    /**
     * Runs the same sequence as invite() without the receipt: gate, mark the target, run call, and
     * on success reload before clearing writing. DevicesResult<*> is accepted because only the
     * kind of outcome matters here.
     */
    private fun write(
        writingTarget: SharedAccessWriteTarget,
        call: suspend () -> DevicesResult<*>,
    ) {
        if (!_state.value.canUsePresentation || _state.value.writing) {
            return
        }
        _state.value =
            _state.value.copy(
                writing = true,
                writingTarget = writingTarget,
                failure = null,
            )
        viewModelScope.launch {
            when (val result = call()) {
                is DevicesResult.Success -> {
                    _state.value = _state.value.copy(presentationIsCurrent = false)
                    load()
                    _state.value = _state.value.copy(writing = false, writingTarget = null)
                }

                is DevicesResult.ApiFailure -> {
                    _state.value = _state.value.copy(writing = false, writingTarget = null, failure = result)
                }

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> {
                    _state.value = _state.value.copy(writing = false, writingTarget = null, failure = result)
                }
            }
        }
    }

    /**
     * Only a successful fetch sets presentationIsCurrent back to true. After a failed fetch it stays
     * as it was, so a failed refresh keeps writes blocked.
     */
    private suspend fun load() {
        // loading is reset in every branch. On failure, response keeps the last good data next to
        // the new failure.
        when (val result = repository.getSharedAccess()) {
            is DevicesResult.Success ->
                _state.value =
                    _state.value.copy(
                        loading = false,
                        loaded = true,
                        presentationIsCurrent = true,
                        response = result.data,
                        failure = null,
                    )

            is DevicesResult.ApiFailure -> {
                _state.value = _state.value.copy(loading = false, failure = result)
            }

            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure,
            -> {
                _state.value = _state.value.copy(loading = false, failure = result)
            }
        }
    }
}
