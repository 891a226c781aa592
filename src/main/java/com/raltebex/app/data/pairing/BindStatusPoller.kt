/*
 * Polls a device's bind status through PairingRepository and turns each reading into an Event on a
 * cold Flow, so every collector starts its own loop. A confirmed status emits Active; a "timedout"
 * request emits TimedOut and stops; other successes emit Update; any API or transport failure
 * emits Failed and stops. Reads are spaced by BIND_STATUS_POLL_INTERVAL_MILLIS.
 */
package com.raltebex.app.data.pairing

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BindStatusPoller(
    private val repository: PairingRepository,
) {
    sealed class Event {
        data class Update(val status: BindStatusResponse) : Event()
        data class Active(val status: BindStatusResponse) : Event()
        data class TimedOut(val status: BindStatusResponse) : Event()
        data class Failed(val failure: PairingResult<*>) : Event()
    }

    fun poll(
        deviceId: String,
        keepReadingAfterActive: suspend () -> Boolean = { false },
    ): Flow<Event> = flow {
        while (true) {
            when (val result = repository.bindStatus(deviceId)) {
                is PairingResult.Success -> {
                    val status = result.data
                    if (status.isConfirmed()) {
                        emit(Event.Active(status))
                        // The callback is asked again after each Active, so polling goes on only
                        // while it returns true; the default ends at the first.
                        if (!keepReadingAfterActive()) return@flow
                    } else {
                        // Reached only when not confirmed, so a confirmed status wins over a
                        // timeout.
                        if (status.requestStatus == "timedout") {
                            emit(Event.TimedOut(status))
                            return@flow
                        }
                        emit(Event.Update(status))
                    }
                }
                is PairingResult.ApiFailure -> {
                    emit(Event.Failed(result))
                    return@flow
                }
                is PairingResult.TransportFailure -> {
                    emit(Event.Failed(result))
                    return@flow
                }
            }
            delay(PairingContract.BIND_STATUS_POLL_INTERVAL_MILLIS)
        }
    }

    // Without a request status, an active binding counts as confirmed.
    private fun BindStatusResponse.isConfirmed(): Boolean =
        requestStatus == "confirmed" || (requestStatus == null && bindingStatus == "active")
}
