/*
 * Fetches a device's live-session status from the repository repeatedly, stopping when a
 * caller-chosen condition holds, and returns the last result. Both public entry points share one
 * loop: it requests a status, returns at once on any non-success result, and otherwise waits the
 * delay the status supplies before asking again.
 */
package com.raltebex.app.data.devices

import android.util.Log
import kotlinx.coroutines.delay

/**
 * wait defaults to coroutine delay and can be replaced to change or skip the pause between polls.
 */
class LiveSessionStatusPoller(
    private val repository: LiveSessionRepository,
    private val wait: suspend (Long) -> Unit = { delay(it) },
) {
    suspend fun awaitActiveOrTerminal(
        deviceId: String,
        sessionId: String? = null,
    ): DevicesResult<LiveStatusResponse> = poll(deviceId, sessionId) { status ->
        status.isActive || status.isTerminal
    }

    /**
     * Polls live status until the blind spot is over or the session is terminal.
     * [onFirstStatus] is called once with the first successful status, before any wait.
     */
    suspend fun awaitBlindSpotEndOrTerminal(
        deviceId: String,
        sessionId: String? = null,
        onFirstStatus: ((LiveStatusResponse) -> Unit)? = null,
    ): DevicesResult<LiveStatusResponse> = poll(deviceId, sessionId, onFirstStatus) { status ->
        status.isBlindSpotOver || status.isTerminal
    }

    private suspend fun poll(
        deviceId: String,
        sessionId: String?,
        onFirstStatus: ((LiveStatusResponse) -> Unit)? = null,
        stop: (LiveStatusResponse) -> Boolean,
    ): DevicesResult<LiveStatusResponse> {
        // The first request is made before the loop, so the first status comes back without any
        // wait.
        var last: DevicesResult<LiveStatusResponse> =
            repository.liveStatus(deviceId = deviceId, sessionId = sessionId)
        var reportedFirst = false
        while (true) {
            val result = last
            // A failure from any poll, the first or a later one, is returned as it is, with no
            // retry.
            if (result !is DevicesResult.Success) return result
            val status = result.data
            Log.d(
                TAG,
                "status device=$deviceId status=${status.status} start_command=${status.startCommand?.status}",
            )
            if (!reportedFirst) {
                onFirstStatus?.invoke(status)
                reportedFirst = true
            }
            if (stop(status)) return result
            // A status with no retryAfterMs ends polling even when stop is false; a value of 1500
            // waits 1.5 s before the next request.
            val delayMs = status.retryAfterMs ?: return result
            wait(delayMs)
            last = repository.liveStatus(deviceId = deviceId, sessionId = sessionId)
        }
    }

    private companion object {
        const val TAG = "LiveSessionStatusPoller"
    }
}
