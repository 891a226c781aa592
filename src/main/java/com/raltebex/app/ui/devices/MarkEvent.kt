package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.MutableSharedFlow

/** A change to the read/star marks, announced to whoever shows them. */
sealed interface MarkEvent {
    /** The SD clip [sdsId] of [deviceId] was seen. */
    data class SdsRead(val deviceId: String, val sdsId: String) : MarkEvent
}

/** App-wide channel of [MarkEvent]s; [tryEmit] drops an event only when the buffer is full. */
object MarkEventBus : MutableSharedFlow<MarkEvent> by MutableSharedFlow(extraBufferCapacity = 64)
