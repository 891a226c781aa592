/*
 * Runs playback of one SD-card clip. A server playback-session request and a media-plane signaling
 * handshake run at the same time. Once both succeed, an offer is sent over the opened connection
 * and its events are read until video plays. `connection` and `deviceId` are shared mutable state:
 * `start` sets them and `stop` clears them, so `watch` and `send` only work after a successful
 * `start`. Every event wait also handles signaling rebuilds and passes progress reports to
 * `onPlaybackReport`.
 */
package com.raltebex.app.liveview

import android.util.Log

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.LiveSessionRepository
import com.raltebex.app.data.devices.LiveWebrtcPrefetch
import com.raltebex.app.data.devices.LiveWebrtcResponse
import com.raltebex.app.data.devices.SdPlaybackCommand
import com.raltebex.app.data.devices.SdPlaybackRepository
import com.raltebex.app.data.devices.SdPlaybackSessionResponse
import com.raltebex.app.data.devices.SdTeardownLane
import com.raltebex.app.webrtc.KvsOfferSessionFields

import kotlin.coroutines.coroutineContext
import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive

class SdPlaybackSession(
    private val sdRepository: SdPlaybackRepository,
    private val lane: SdTeardownLane,
    private val liveRepository: LiveSessionRepository,
    private val clientId: String,
    private val connectionFactory: () -> LiveViewConnection?,
    private val onSessionLimit: (LiveViewSessionLimit) -> Unit = {},
    private val prefetch: LiveWebrtcPrefetch? = null,
) {
    // Assigned in openMediaPlane as soon as the factory returns a connection, and set back to null
    // by stop or by a failed setup in start.
    private var connection: LiveViewConnection? = null
    // Set only when requiresStop allows it. stop then sends a server stop request, and
    // rebuildSignaling does nothing while this is null.
    private var deviceId: String? = null

    // Receives position, end-of-stream and stream reports from whichever awaitEvent loop is
    // running at the time.
    var onPlaybackReport: ((LiveViewConnectionEvent) -> Unit)? = null

    suspend fun start(deviceId: String, clipId: String, offsetMs: Long? = null, stream: String? = null): SdPlaybackOutcome =
        coroutineScope {
        Log.d(TAG, "sd session POST begin device=$deviceId client=$clientId")
        // UNDISPATCHED runs the setup block in the caller up to its first suspension, so the
        // session POST is issued before the handshake coroutine below gets dispatched.
        val setup = async(start = CoroutineStart.UNDISPATCHED) {
            lane.setup(deviceId) {
                sdRepository.createPlaybackSession(deviceId, clipId, offsetMs, stream).also {
                    // Recorded inside the setup block, so it is already set by the time a failed
                    // result is examined.
                    if (requiresStop(it)) this@SdPlaybackSession.deviceId = deviceId
                }
            }
        }
        // The handshake runs concurrently with setup, and its result is used only after setup
        // succeeds.
        val handshake = async { openMediaPlane(deviceId) }

        val result = setup.await()
        Log.d(TAG, "sd session POST end device=$deviceId ok=${result is DevicesResult.Success}")
        if (result !is DevicesResult.Success) {
            // Stop the pending media-plane handshake before tearing the connection down.
            handshake.cancelAndJoin()
            // The handshake may have stored a connection before it was cancelled, so that
            // connection is closed here.
            connection?.close()
            connection = null
            if (requiresStop(result)) {
                // The stop is handed to the lane instead of being awaited, so the failure returns
                // without waiting on the stop request.
                lane.launch(deviceId) { stop() }
            }
            return@coroutineScope if (result is DevicesResult.ApiFailure) SdPlaybackOutcome.Failed(apiFailure = result)
            else SdPlaybackOutcome.Failed()
        }
        val session = result.data

        val outcome = connectMedia(handshake.await(), session, clipId)
        // If the device reported a PlaybackError over the data channel, the server session is left
        // alone. Any other failure stops it straight away.
        if (outcome is SdPlaybackOutcome.Failed && outcome.dataChannelReason == null) {
            stop()
        }
        outcome
        }

    // Whether the server may hold a playback session that has to be stopped explicitly.
    private fun requiresStop(result: DevicesResult<*>): Boolean {
        if (result is DevicesResult.ApiFailure) {
            val httpStatus = result.httpStatus
            // For example, a 404 means no session exists, so no stop is sent.
            if (httpStatus in 400..499) return false
            // A 502 whose error code is blank or one of the three listed codes still requires a
            // stop. Any other non-blank code does not. Other 5xx statuses and non-failures fall
            // through to true.
            if (result.httpStatus == 502) {
                val errorCode = result.errorCode
                if (!errorCode.isNullOrBlank() &&
                    errorCode != "playback_busy" &&
                    errorCode != "command_publish_failed" &&
                    errorCode != "upstream_result_unavailable"
                ) {
                    return false
                }
            }
        }
        return true
    }

    private suspend fun openMediaPlane(deviceId: String): LiveViewHandshake? {
        // A null frame ends the handshake with null, and connectMedia treats that as a plain
        // failure.
        val frame = LiveViewSession.prefetchedOrFetched(liveRepository, deviceId, prefetch)
            ?: return null
        // Exits here if start cancelled this coroutine during the fetch, so no connection is
        // created after setup has already failed.
        coroutineContext.ensureActive()
        val opened = connectionFactory() ?: return null
        // Stored before open suspends, so a cancelled handshake still leaves start a connection to
        // close.
        connection = opened
        Log.d(TAG, "wss connect device=$deviceId")
        val handshake = opened.open(LiveViewConnectionInput(frame, clientId))
        Log.d(TAG, "wss open device=$deviceId ok=${handshake is LiveViewHandshake.Open}")
        return handshake
    }

    private suspend fun connectMedia(
        handshake: LiveViewHandshake?,
        session: SdPlaybackSessionResponse,
        requestedClipId: String,
    ): SdPlaybackOutcome {
        if (handshake == null) return SdPlaybackOutcome.Failed()
        if (handshake is LiveViewHandshake.Failed) {
            return SdPlaybackOutcome.Failed(
                apiFailure = handshake.httpStatus?.let {
                    // Only the HTTP status carries over. The other ApiFailure fields are null, and
                    // a null status produces a failure without apiFailure.
                    DevicesResult.ApiFailure(it, null, null)
                },
            )
        }
        val conn = connection ?: return SdPlaybackOutcome.Failed()

        // The clip id from the server takes priority over the requested one.
        conn.sendOffer(
            KvsOfferSessionFields.sdPlayback(
                session.clipId ?: requestedClipId,
                session.offsetMs,
                session.stream,
            ),
        )

        // Playing only once the answer, the media connection and the first remote video track have all arrived.
        var answered = false
        var connected = false
        var firstVideo = false
        // The flags build up across events arriving in any order. awaitEvent returns PlaybackError
        // directly, and returns null on MediaFailed or when events run out.
        val opened = awaitEvent { event ->
            when (event) {
                is LiveViewConnectionEvent.AnswerReceived -> answered = true
                is LiveViewConnectionEvent.MediaConnected -> connected = true
                is LiveViewConnectionEvent.RemoteVideoTrackReceived -> firstVideo = true
                else -> {}
            }
            answered && connected && firstVideo
        }
        if (opened is LiveViewConnectionEvent.PlaybackError) {
            return SdPlaybackOutcome.Failed(dataChannelReason = opened.reason)
        }
        if (opened == null) return SdPlaybackOutcome.Failed()
        return SdPlaybackOutcome.Playing
    }

    suspend fun watch(): SdPlaybackOutcome {
        // The predicate never matches, so this waits for a PlaybackError, a MediaFailed, or the
        // end of events. The last two give a null reason.
        val ended = awaitEvent { false } as? LiveViewConnectionEvent.PlaybackError
        return SdPlaybackOutcome.Failed(dataChannelReason = ended?.reason)
    }

    fun send(command: SdPlaybackCommand): Boolean {
        val conn = connection ?: return false
        // The command is sent as UTF-8 JSON bytes. Returns false when there is no connection.
        return conn.sendDataChannelMessage(command.toJson().toByteArray(Charsets.UTF_8))
    }

    suspend fun stop() {
        connection?.close()
        connection = null
        // deviceId is cleared before the request, so a repeated stop call only closes the
        // connection.
        val device = deviceId ?: return
        deviceId = null
        val result = sdRepository.stopPlaybackSession(device)
        if (result !is DevicesResult.Success) {
            // A failed stop is only logged, never surfaced to the caller.
            Log.d(TAG, "sd-playback stop 未成功（契约允许静默吞掉，见 :1822）")
        }
    }

    private suspend fun awaitEvent(until: (LiveViewConnectionEvent) -> Boolean): LiveViewConnectionEvent? {
        val conn = connection ?: return null
        while (true) {
            // When nextEvent returns null, the wait ends with null.
            val event = conn.nextEvent() ?: return null
            // GoAway reuses the cached connection info and ReconnectIceServer refetches it. In
            // both cases the loop keeps waiting on the same connection.
            when (event) {
                is LiveViewConnectionEvent.GoAway -> rebuildSignaling(refetchIce = false)
                is LiveViewConnectionEvent.ReconnectIceServer -> rebuildSignaling(refetchIce = true)
                is LiveViewConnectionEvent.MediaFailed -> return null
                is LiveViewConnectionEvent.PlaybackError -> return event
                is LiveViewConnectionEvent.SignalingEnded,
                is LiveViewConnectionEvent.TalkbackBusy,
                -> {}
                is LiveViewConnectionEvent.SessionDurationLimit -> onSessionLimit(event.limit)
                // Playback progress reports go to the listener.
                is LiveViewConnectionEvent.PlaybackPosition,
                is LiveViewConnectionEvent.PlaybackEndOfStream,
                is LiveViewConnectionEvent.PlaybackSessionStream,
                -> onPlaybackReport?.invoke(event)
                else -> if (until(event)) return event
            }
        }
    }

    private suspend fun rebuildSignaling(refetchIce: Boolean) {
        val device = deviceId ?: return
        val conn = connection ?: return
        // With prefetch present, ReconnectIceServer refetches and GoAway uses cached info. Without
        // prefetch, credentials are fetched from the live repository. A null frame skips the
        // rebuild.
        val frame = when {
            prefetch != null && refetchIce -> prefetch.refetch(device)
            prefetch != null -> prefetch.connectionInfo(device)
            else -> fetchWebrtc(device)
        } ?: return
        conn.rebuildSignalingChannel(LiveViewConnectionInput(frame, clientId))
    }

    // Any non-Success result becomes null.
    private suspend fun fetchWebrtc(device: String): LiveWebrtcResponse? =
        (liveRepository.webrtcCredentials(device) as? DevicesResult.Success)?.data

    private companion object {
        const val TAG = "SdPlaybackSession"
    }
}
