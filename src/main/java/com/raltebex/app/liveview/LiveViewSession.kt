/*
 * Runs one live-view attempt for a device and reports whether watching began or why it failed.
 * `start` sends `live/start` once and fixes the role from the reply. It then races a status-poll
 * coroutine against a media-plane coroutine through a channel; the first decisive verdict wins and
 * the other racer is cancelled. `watch` keeps draining connection events after success. `stop`
 * must follow `start`: it reuses the stored device, role and start result to decide whether
 * `live/stop` is owed. `awaitEvent` is the single loop that turns connection events into callbacks
 * and signaling rebuilds.
 */
package com.raltebex.app.liveview

import android.util.Log
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.LiveSessionRepository
import com.raltebex.app.data.devices.LiveSessionStatusPoller
import com.raltebex.app.data.devices.LiveStartResponse
import com.raltebex.app.data.devices.LiveStatusResponse
import com.raltebex.app.data.devices.LiveWebrtcPrefetch
import com.raltebex.app.data.devices.LiveWebrtcResponse
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

/**
 * 实时画面的会话控制器：发起 `live/start` 确定角色，随后让状态轮询与媒体面两路并行竞速，
 * 得出观看结果；观看中处理连接事件，结束时停播。
 */
class LiveViewSession(
    private val repository: LiveSessionRepository,
    private val statusPoller: LiveSessionStatusPoller,
    private val connection: LiveViewConnection,
    private val clientId: String,
    private val opening: Deferred<LiveViewMediaPlaneOpening>? = null,
    private val prefetch: LiveWebrtcPrefetch? = null,
    private val onEntry: (LiveViewEntry) -> Unit = {},
    private val onSessionLimit: (LiveViewSessionLimit) -> Unit = {},
    private val onTalkbackBusy: () -> Unit = {},
    private val onMediaDisconnected: () -> Unit = {},
    private val onMediaConnected: () -> Unit = {},
) {

    // Set only by start; while it is null, stop, onGoAway and onReconnectIceServer return without
    // doing anything.
    private var deviceId: String? = null

    /** `live/start` 的结果；[stop] 在角色未定时据此等待其落定。 */
    private var startResult: CompletableDeferred<DevicesResult<LiveStartResponse>>? = null

    // Stays null until adopt sees a decisive start reply, so stop can tell whether the role has
    // been decided yet.
    var role: LiveViewRole? = null
        private set

    // Only an originator receives a session id; a joiner keeps null, and that null is what the
    // status poller and stopLive receive.
    var sessionId: String? = null
        private set

    /** 状态轮询已确认盲区结束。 */
    private var blindSpotOver = false

    /**
     * 进入观看：60 秒内未得出结果按 [LiveViewFailure.NO_ANSWER] 处理；结果为失败时调用 [stop] 清理。
     */
    suspend fun start(deviceId: String): LiveViewOutcome {
        this.deviceId = deviceId
        Log.d(TAG, "t0 start() device=$deviceId client=$clientId")
        // The 60 s budget cancels the whole race, including the longer 90 s status wait; a null
        // from the timeout becomes NO_ANSWER.
        val outcome = withTimeoutOrNull(LiveViewSessionContract.T3_START_BUDGET_MS) { startWithinBudget(deviceId) }
            ?: LiveViewOutcome.Failed(LiveViewFailure.NO_ANSWER)
        // Every failure, timeouts included, goes through stop so the connection is closed and an
        // originator's session is stopped.
        if (outcome is LiveViewOutcome.Failed) stop()
        return outcome
    }

    /**
     * 按 `live/start` 结果确定角色：成功为发起者，`live_session_busy` 为加入者，其余返回失败。
     */
    private fun adopt(result: DevicesResult<LiveStartResponse>): LiveViewOutcome.Failed? = when (result) {
        is DevicesResult.Success -> {
            role = LiveViewRole.ORIGINATOR
            sessionId = result.data.sessionId
            Log.d(TAG, "start_live 202 device=$deviceId sid=${result.data.sessionId}")
            null
        }
        is DevicesResult.ApiFailure -> if (isLiveSessionBusy(result)) {
            role = LiveViewRole.JOINER
            sessionId = null
            null
        } else {
            // Keeps the raw start failure on the outcome so callers can inspect the HTTP status
            // and error code.
            LiveViewOutcome.Failed(classify(result), apiFailure = result)
        }
        is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
            LiveViewOutcome.Failed(LiveViewFailure.UNCLASSIFIED)
    }

    /**
     * `live/start` 不可取消地完成后，状态轮询与媒体面并行竞速：先给出结果的一方胜出，其余子协程随即取消。
     */
    private suspend fun startWithinBudget(deviceId: String): LiveViewOutcome? {
        coroutineContext.ensureActive()
        // Publishes the deferred before the request goes out, so a stop that overlaps start can
        // wait on the same reply.
        val result = CompletableDeferred<DevicesResult<LiveStartResponse>>().also { startResult = it }
        // Runs under NonCancellable so the request is not abandoned if the budget ends mid-call,
        // and the reply still reaches startResult.
        val started = withContext(NonCancellable) { repository.startLive(deviceId) }
        result.complete(started)
        adopt(started)?.let { return it }
        return coroutineScope {
            // An unlimited channel means send never suspends, so a racer that finishes after the
            // winner cannot block.
            val racers = Channel<Racer>(Channel.UNLIMITED)
            launch { sendStatusRacer(racers, deviceId) }
            launch { sendMediaRacer(racers, deviceId) }
            // 盲区结束前的握手拒绝先暂存，待状态轮询确认盲区结束后再归类。
            var outcome: LiveViewOutcome? = null
            var handshakeRejection: LiveViewHandshake.Failed? = null
            while (outcome == null) {
                when (val racer = racers.receive()) {
                    is Racer.Status -> if (racer.verdict != null) {
                        outcome = racer.verdict
                    } else {
                        // A null status verdict alone does not finish the race; the loop keeps
                        // waiting for the media racer unless a rejection is already parked.
                        blindSpotOver = true
                        if (handshakeRejection != null) {
                            // Example: the handshake is rejected with 400 before the blind spot
                            // ends, so it is parked; the status null then arrives, and it is
                            // classified as SEATS_FULL.
                            outcome = LiveViewOutcome.Failed(classifyHandshake(handshakeRejection.httpStatus))
                        }
                    }
                    is Racer.Media -> when (val v = racer.verdict) {
                        is MediaVerdict.Settled -> outcome = v.outcome
                        is MediaVerdict.HandshakeRejected -> if (blindSpotOver) {
                            outcome = LiveViewOutcome.Failed(classifyHandshake(v.handshake.httpStatus))
                        } else {
                            // A rejection during the blind spot may only mean the device is still
                            // waking, so classifying it now would report seats full too early.
                            handshakeRejection = v.handshake
                        }
                    }
                }
                // Cancels the racer that has not finished, so no polling or media waiting
                // continues after the result is known.
                if (outcome != null) coroutineContext.cancelChildren()
            }
            outcome
        }
    }

    /**
     * 状态轮询一路：90 秒内等到盲区结束或终态。盲区结束返回 `null`，终态为
     * [LiveViewFailure.SESSION_ENDED]，超时为 [LiveViewFailure.NO_ANSWER]。
     */
    internal suspend fun awaitStatusVerdict(deviceId: String): LiveViewOutcome? =
        when (
            val result = withTimeoutOrNull(LiveViewSessionContract.T1_AWAIT_BLIND_SPOT_END_MS) {
                // Polls with the session id from adopt; the callback receives the first status
                // snapshot so the UI can pick its entry state before the race ends.
                statusPoller.awaitBlindSpotEndOrTerminal(deviceId, sessionId) { first ->
                    onEntry(entryOf(first))
                }
            }
        ) {
            null -> LiveViewOutcome.Failed(LiveViewFailure.NO_ANSWER)
            is DevicesResult.Success -> if (result.data.isTerminal) {
                LiveViewOutcome.Failed(
                    LiveViewFailure.SESSION_ENDED,
                    terminalStatus = result.data.status,
                    failReason = result.data.failReason,
                )
            } else if (!result.data.isBlindSpotOver) {
                // A success that is neither terminal nor past the blind spot has no defined
                // meaning here and is reported as UNCLASSIFIED.
                LiveViewOutcome.Failed(LiveViewFailure.UNCLASSIFIED)
            } else {
                null
            }
            is DevicesResult.ApiFailure -> LiveViewOutcome.Failed(classify(result), apiFailure = result)
            is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                LiveViewOutcome.Failed(LiveViewFailure.UNCLASSIFIED)
        }

    /**
     * 媒体面一路：打开信令连接并发送 offer，等到答复后再等 pc 连接与首帧同时到达，全齐即
     * [LiveViewOutcome.Watching]；握手被拒返回 [MediaVerdict.HandshakeRejected]。
     */
    internal suspend fun connectAndAwaitMedia(deviceId: String): MediaVerdict {
        var pcConnected = false
        var firstFrame = false
        // Records the two arrivals from any event passed through an until check, so flags set
        // while waiting for the answer carry into the second wait.
        fun markArrivals(event: LiveViewConnectionEvent) {
            if (event is LiveViewConnectionEvent.MediaConnected) {
                pcConnected = true
                Log.d(TAG, "pc connected device=$deviceId")
            }
            if (event is LiveViewConnectionEvent.RemoteVideoTrackReceived) Log.d(TAG, "remote track device=$deviceId")
            if (event is LiveViewConnectionEvent.FirstFrameRendered) {
                firstFrame = true
                Log.d(TAG, "first frame arrived device=$deviceId")
            }
        }
        val pending = opening
        val opened = if (pending == null) {
            // Without a pre-started opening, the media plane is fetched and opened here inside the
            // racer.
            openMediaPlane(repository, connection, deviceId, clientId, prefetch)
        } else {
            try {
                pending.await()
            } catch (e: CancellationException) {
                // Cancels the shared opening along with this racer, so a connection is not opened
                // after the race is lost.
                pending.cancel(e)
                throw e
            }
        }
        return when (opened) {
            LiveViewMediaPlaneOpening.WebrtcUnavailable ->
                MediaVerdict.Settled(LiveViewOutcome.Failed(LiveViewFailure.UNCLASSIFIED))
            is LiveViewMediaPlaneOpening.Handshake -> when (val handshake = opened.handshake) {
                is LiveViewHandshake.Failed -> {
                    Log.d(TAG, "wss handshake rejected device=$deviceId http=${handshake.httpStatus}")
                    // Not turned into a failure here; the race loop decides once it knows whether
                    // the blind spot has ended.
                    MediaVerdict.HandshakeRejected(handshake)
                }
                else -> {
                    Log.d(TAG, "wss open device=$deviceId")
                    connection.sendOffer()
                    Log.d(TAG, "offer requested device=$deviceId")
                    // Returns the AnswerReceived event, or MediaFailed, or null when the event
                    // stream ends; only the first counts as an answer.
                    val answer = awaitEvent { event ->
                        markArrivals(event)
                        event is LiveViewConnectionEvent.AnswerReceived
                    }
                    if (answer !is LiveViewConnectionEvent.AnswerReceived) {
                        return MediaVerdict.Settled(LiveViewOutcome.Failed(LiveViewFailure.NO_ANSWER))
                    }
                    Log.d(TAG, "answer received device=$deviceId")
                    // 连接与首帧可能已在等待答复期间到达，已齐则不再等待。
                    val arrivals = if (pcConnected && firstFrame) true else {
                        awaitEvent { event ->
                            markArrivals(event)
                            pcConnected && firstFrame
                        }
                    }
                    if (arrivals == null) {
                        MediaVerdict.Settled(LiveViewOutcome.Failed(LiveViewFailure.NO_ANSWER))
                    } else if (pcConnected && firstFrame) {
                        // A joiner has no session id. The role fallback only applies if role was
                        // never set, which adopt rules out before the race starts.
                        MediaVerdict.Settled(LiveViewOutcome.Watching(role ?: LiveViewRole.JOINER, sessionId))
                    } else {
                        // Reached when awaitEvent returned MediaFailed before both arrivals were
                        // seen.
                        MediaVerdict.Settled(LiveViewOutcome.Failed(LiveViewFailure.NO_ANSWER))
                    }
                }
            }
        }
    }

    /**
     * 观看中：持续处理连接事件，直到媒体失败或事件流结束，随后返回 [LiveViewFailure.NO_ANSWER]。
     */
    suspend fun watch(): LiveViewOutcome {
        // The predicate never matches, so this returns only on MediaFailed or when the event
        // stream ends.
        awaitEvent { false }
        return LiveViewOutcome.Failed(LiveViewFailure.NO_ANSWER)
    }

    /**
     * 停播：取消尚未完成的媒体面打开并关闭连接；角色未定时先等 `live/start` 结果落定，
     * 仅发起者调用 `live/stop`。
     */
    suspend fun stop() {
        // Closes local resources first, so teardown happens even if the device id is unset and the
        // method returns next.
        opening?.cancel()
        connection.close()
        val device = deviceId ?: return
        val result = startResult
        // Needed when start was cut short after the request went out but before adopt ran; adopt
        // is run here only to record role and session id.
        if (role == null && result != null) adopt(result.await())
        if (role != LiveViewRole.ORIGINATOR) return
        val response = repository.stopLive(device, sessionId)
        // A failed stop is only logged; it does not change the outcome already reported.
        if (response !is DevicesResult.Success) Log.d(TAG, "live/stop 未成功（契约允许，见 :1082）")
    }

    /**
     * 逐个处理连接事件：`goaway` 与 `reconnect_ice_server` 重建信令通道，其余事件交给对应回调；
     * [until] 为真或媒体失败时返回该事件，事件流结束返回 `null`。
     */
    private suspend fun awaitEvent(until: (LiveViewConnectionEvent) -> Boolean): LiveViewConnectionEvent? {
        // Loops until an event that returns, so GoAway, ReconnectIceServer, TalkbackBusy, limit
        // and disconnect events are handled without ending the wait.
        while (true) {
            val event = connection.nextEvent() ?: return null
            when {
                event is LiveViewConnectionEvent.GoAway -> onGoAway()
                event is LiveViewConnectionEvent.ReconnectIceServer -> onReconnectIceServer()
                event is LiveViewConnectionEvent.MediaFailed -> return event
                event is LiveViewConnectionEvent.TalkbackBusy -> {
                    Log.d(TAG, "talkback_busy received device=$deviceId client=$clientId")
                    onTalkbackBusy()
                }
                event is LiveViewConnectionEvent.SessionDurationLimit -> onSessionLimit(event.limit)
                event is LiveViewConnectionEvent.MediaDisconnected -> onMediaDisconnected()
                // MediaConnected is one of the arrivals, so it both fires the callback and still
                // goes through the until check.
                event is LiveViewConnectionEvent.MediaConnected -> {
                    onMediaConnected()
                    if (until(event)) return event
                }
                // Signaling ending on its own is ignored; the wait continues until the stream
                // returns null.
                event is LiveViewConnectionEvent.SignalingEnded -> Unit
                until(event) -> return event
            }
        }
    }

    /** 加入者首拍已过盲区时直接进入 connecting，否则为 waking。 */
    private fun entryOf(first: LiveStatusResponse): LiveViewEntry =
        if (role == LiveViewRole.JOINER && first.isBlindSpotOver) LiveViewEntry.CONNECTING else LiveViewEntry.WAKING

    /** `goaway`：重新获取连接信息并重建信令通道。 */
    private suspend fun onGoAway() {
        val device = deviceId ?: return
        // Rebuilds from existing connection info (prefetched when available), whereas
        // onReconnectIceServer asks the prefetcher for fresh data.
        val response = if (prefetch != null) prefetch.connectionInfo(device) else fetchWebrtc(device)
        // With no connection info the old channel is kept and event handling goes on.
        if (response == null) return
        connection.rebuildSignalingChannel(LiveViewConnectionInput(response, clientId))
    }

    /** `reconnect_ice_server`：重新获取凭据并重建信令通道。 */
    private suspend fun onReconnectIceServer() {
        val device = deviceId ?: return
        val response = if (prefetch != null) prefetch.refetch(device) else fetchWebrtc(device)
        if (response == null) return
        connection.rebuildSignalingChannel(LiveViewConnectionInput(response, clientId))
    }

    private suspend fun fetchWebrtc(deviceId: String): LiveWebrtcResponse? =
        fetchWebrtc(repository, deviceId)

    // Used only on the start reply; the same 409 from the status poll falls through classify to
    // UNCLASSIFIED.
    private fun isLiveSessionBusy(failure: DevicesResult.ApiFailure): Boolean =
        failure.httpStatus == HTTP_CONFLICT && failure.errorCode == "live_session_busy"

    // Examples: 403 with `forbidden_device_role` gives PERMISSION_OR_CAPABILITY; a 429 with any
    // error code gives RATE_LIMITED; a 409 with another code gives UNCLASSIFIED.
    private fun classify(failure: DevicesResult.ApiFailure): LiveViewFailure = when {
        failure.httpStatus == HTTP_FORBIDDEN && failure.errorCode == "forbidden_device_role" ->
            LiveViewFailure.PERMISSION_OR_CAPABILITY
        failure.httpStatus == HTTP_CONFLICT && failure.errorCode == "device_not_provisioned" ->
            LiveViewFailure.PERMISSION_OR_CAPABILITY
        failure.httpStatus == HTTP_TOO_MANY_REQUESTS -> LiveViewFailure.RATE_LIMITED
        else -> LiveViewFailure.UNCLASSIFIED
    }

    /** 握手拒绝归类：盲区已过且状态码为 400 视为席位已满，否则为 [LiveViewFailure.NO_ANSWER]。 */
    private fun classifyHandshake(httpStatus: Int?): LiveViewFailure =
        if (blindSpotOver && httpStatus == LiveViewSessionContract.HANDSHAKE_STATUS_CLIENT_LIMIT_EXCEEDED) LiveViewFailure.SEATS_FULL else LiveViewFailure.NO_ANSWER

    // The companion functions take every dependency as a parameter, so the media plane can be
    // opened without a session instance.
    companion object {
        private const val TAG = "LiveViewSession"
        private const val HTTP_CONFLICT = 409
        private const val HTTP_FORBIDDEN = 403
        private const val HTTP_TOO_MANY_REQUESTS = 429

        /**
         * 获取 WebRTC 连接信息并打开信令连接；取不到连接信息时返回
         * [LiveViewMediaPlaneOpening.WebrtcUnavailable]。
         */
        suspend fun openMediaPlane(
            repository: LiveSessionRepository,
            connection: LiveViewConnection,
            deviceId: String,
            clientId: String,
            prefetch: LiveWebrtcPrefetch? = null,
        ): LiveViewMediaPlaneOpening {
            val webrtc = prefetchedOrFetched(repository, deviceId, prefetch)
                ?: return LiveViewMediaPlaneOpening.WebrtcUnavailable
            // Checked after the credentials fetch so a cancelled caller does not open a signaling
            // connection.
            coroutineContext.ensureActive()
            Log.d(TAG, "wss connect device=$deviceId")
            return LiveViewMediaPlaneOpening.Handshake(
                connection.open(LiveViewConnectionInput(webrtc, clientId)),
            )
        }

        /** 有预取时取预取结果，否则直接请求凭据。 */
        suspend fun prefetchedOrFetched(
            repository: LiveSessionRepository,
            deviceId: String,
            prefetch: LiveWebrtcPrefetch?,
        ): LiveWebrtcResponse? = if (prefetch != null) prefetch.connectionInfo(deviceId)
        else fetchWebrtc(repository, deviceId)

        /**
         * Any result other than Success, including API, transport and decode failures, is turned
         * into null; the log records only whether it worked and the ICE server count.
         */
        private suspend fun fetchWebrtc(
            repository: LiveSessionRepository,
            deviceId: String,
        ): LiveWebrtcResponse? {
            Log.d(TAG, "webrtc fetch begin device=$deviceId")
            val response = repository.webrtcCredentials(deviceId)
            val credentials = (response as? DevicesResult.Success)?.data
            Log.d(TAG, "webrtc fetch end device=$deviceId ok=${credentials != null} ice_count=${credentials?.iceServers?.size}")
            return credentials
        }
    }

    /** 媒体面一路的结果：已得出结果，或握手被拒待竞速侧归类。 */
    internal sealed interface MediaVerdict {
        data class Settled(val outcome: LiveViewOutcome) : MediaVerdict
        data class HandshakeRejected(val handshake: LiveViewHandshake.Failed) : MediaVerdict
    }

    /** 竞速两路投递的结果；状态轮询的 `null` 表示盲区已结束。 */
    internal sealed interface Racer {
        data class Status(val verdict: LiveViewOutcome?) : Racer
        data class Media(val verdict: MediaVerdict) : Racer
    }
}
