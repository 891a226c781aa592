package com.raltebex.app.liveview

import android.util.Log

import com.raltebex.app.data.devices.LiveSessionRepository
import com.raltebex.app.data.devices.LiveWebrtcPrefetch
import com.raltebex.app.webrtc.LiveViewAudioDirection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Holds at most one prewarm: [begin] starts opening a device's media plane on [scope] with a freshly
 * minted client id, and [take] hands it to a viewer of the same device.
 */
class LiveViewPrewarmSlot(
    private val repository: LiveSessionRepository,
    private val scope: CoroutineScope,
    private val makeConnection: () -> LiveViewKvsConnection = ::makeLiveConnection,
    private val mintClientId: () -> String = LiveViewClientId::newSessionClientId,
    private val prefetch: LiveWebrtcPrefetch? = null,
) {
    /**
     * Null when empty. A warm for another device stays here until begin or discard replaces it.
     */
    private var pending: LiveViewPrewarm? = null

    /**
     * Start warming [deviceId]. Discards any prior warm first, then mints a fresh client id and
     * connection and opens the media plane asynchronously.
     */
    fun begin(deviceId: String) {
        // Discarding first closes the previous connection and cancels its opening, so two warms
        // never exist at once.
        discard()
        // Every warm mints its own client id, so an abandoned warm's id is never handed to a
        // viewer.
        val clientId = mintClientId()
        val connection = makeConnection()
        Log.d(TAG, "prewarm begin device=$deviceId client=$clientId")
        pending =
            LiveViewPrewarm(
                deviceId = deviceId,
                clientId = clientId,
                connection = connection,
                opening =
                    scope.async {
                        // Runs as a child of the slot's scope, so it keeps going after begin
                        // returns and stops if that scope is cancelled.
                        LiveViewSession.openMediaPlane(repository, connection, deviceId, clientId, prefetch)
                    },
            )
    }

    /**
     * Returns the warm and empties the slot if it holds [deviceId]'s media plane; otherwise returns
     * null and leaves the slot as it is.
     */
    fun take(deviceId: String): LiveViewPrewarm? {
        Log.d(TAG, "screen appear device=$deviceId prewarm=${pending?.deviceId == deviceId}")
        // Once taken, the slot no longer holds it and discard will not close it, so the caller
        // owns abandoning it.
        return pending
            ?.takeIf { it.deviceId == deviceId }
            ?.also { pending = null }
    }

    /** Abandons any pending warm and empties the slot. */
    fun discard() {
        pending?.abandon()
        pending = null
    }

    companion object {
        private const val TAG = "LiveViewPrewarm"

        /** The connection a warm uses, with two-way audio. */
        fun makeLiveConnection(): LiveViewKvsConnection =
            LiveViewKvsConnection(null, audioDirection = LiveViewAudioDirection.SEND_RECV)
    }
}
