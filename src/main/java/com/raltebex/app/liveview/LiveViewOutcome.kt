package com.raltebex.app.liveview

import com.raltebex.app.data.devices.DevicesResult

/** The final result of a live-view attempt. */
sealed interface LiveViewOutcome {
    /** Viewing started in [role]; [sessionId] may be null when none is known. */
    data class Watching(val role: LiveViewRole, val sessionId: String?) : LiveViewOutcome

    /**
     * The attempt ended in [category]. [apiFailure] is the triggering API failure, if any;
     * [terminalStatus] and [failReason] carry the status poll's terminal values, if any.
     */
    data class Failed(
        val category: LiveViewFailure,
        val apiFailure: DevicesResult.ApiFailure? = null,
        val terminalStatus: String? = null,
        val failReason: String? = null,
    ) : LiveViewOutcome
}
