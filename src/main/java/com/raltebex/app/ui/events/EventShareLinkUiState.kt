package com.raltebex.app.ui.events

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventShareTarget

/**
 * UI state for creating and revoking an event share link. The outcomes the UI
 * reacts to are a ready-to-send [linkToSend] (open the system share chooser)
 * and a [revokedCount] to acknowledge. Every failed create or revoke lands in
 * [failure]. [inFlight] guards against double-submit, and [changedTarget]
 * names the event whose share state just changed.
 */
data class EventShareLinkUiState(
    val inFlight: Boolean = false,
    val linkToSend: CreatedShareLink? = null,
    val revokedCount: Int? = null,
    val failure: DevicesResult<*>? = null,
    val changedTarget: EventShareTarget? = null,
)
