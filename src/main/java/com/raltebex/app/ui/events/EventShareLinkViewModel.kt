package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventShareTarget
import com.raltebex.app.data.events.EventsRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Coordinates creating and revoking event share links. On create it forwards
 * the share URL for the system share chooser; on revoke it reports how many
 * links were revoked.
 */
class EventShareLinkViewModel(
    private val eventsRepository: EventsRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(EventShareLinkUiState())
    val state: StateFlow<EventShareLinkUiState> = _state.asStateFlow()

    /**
     * Creates a share link for the event and surfaces the share URL so the
     * screen opens the system share chooser. Ignored while a request is in
     * flight.
     */
    fun create(target: EventShareTarget, expiresInDays: Int) {
        // The check and the set on the next line happen back to back, before launch. A second tap
        // while a request runs is dropped, not queued.
        if (_state.value.inFlight) return
        // Clears earlier outcomes so a stale link, count or failure is not shown again.
        // changedTarget is kept until changeConsumed.
        _state.value = _state.value.copy(inFlight = true, linkToSend = null, revokedCount = null, failure = null)
        viewModelScope.launch {
            // The result is merged into _state.value as it is after the suspension, so consumer
            // calls made during the request are not overwritten.
            _state.value = when (val result = eventsRepository.createEventShare(target.eventId, target.deviceId, expiresInDays)) {
                is DevicesResult.Success -> {
                    val shareUrl = result.data.shareUrl
                    // A Success without a URL is reported as a DecodeFailure. The chooser never
                    // opens with an empty link, and changedTarget stays unset.
                    if (shareUrl.isNullOrEmpty()) {
                        _state.value.copy(inFlight = false, failure = DevicesResult.DecodeFailure(IllegalStateException("share_url missing")))
                    } else {
                        _state.value.copy(
                            inFlight = false,
                            linkToSend = CreatedShareLink(
                                target = target,
                                shareUrl = shareUrl,
                                expiresAt = result.data.expiresAt,
                            ),
                            changedTarget = target,
                        )
                    }
                }
                is DevicesResult.ApiFailure -> _state.value.copy(inFlight = false, failure = result)
                is DevicesResult.TransportFailure -> _state.value.copy(inFlight = false, failure = result)
                is DevicesResult.DecodeFailure -> _state.value.copy(inFlight = false, failure = result)
            }
        }
    }

    /**
     * Revokes the event's share links and reports how many were revoked
     * (0 when the response omits the count). Ignored while a request is in
     * flight.
     */
    fun revoke(target: EventShareTarget) {
        if (_state.value.inFlight) return
        // linkToSend is left untouched, so a created link not yet sent to the chooser still
        // reaches it.
        _state.value = _state.value.copy(inFlight = true, revokedCount = null, failure = null)
        viewModelScope.launch {
            _state.value = when (val result = eventsRepository.revokeEventShare(target.eventId, target.deviceId)) {
                is DevicesResult.Success -> _state.value.copy(
                    inFlight = false,
                    revokedCount = result.data.revokedCount ?: 0,
                    changedTarget = target,
                )
                is DevicesResult.ApiFailure -> _state.value.copy(inFlight = false, failure = result)
                is DevicesResult.TransportFailure -> _state.value.copy(inFlight = false, failure = result)
                is DevicesResult.DecodeFailure -> _state.value.copy(inFlight = false, failure = result)
            }
        }
    }

    /** The screen has sent [linkToSend] to Android's chooser; stop re-presenting it. */
    fun linkSentToChooser() {
        // Only the link is cleared. revokedCount and failure wait for resultShown.
        _state.value = _state.value.copy(linkToSend = null)
    }

    /** The screen acknowledged the last result. */
    fun resultShown() {
        _state.value = _state.value.copy(revokedCount = null, failure = null)
    }

    /** The screen consumed [changedTarget]. */
    fun changeConsumed() {
        _state.value = _state.value.copy(changedTarget = null)
    }
}
