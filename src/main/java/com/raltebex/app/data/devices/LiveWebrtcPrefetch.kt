package com.raltebex.app.data.devices

import android.util.Log
import java.time.Instant
import java.time.format.DateTimeParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Prefetches WebRTC connection details per device without overlapping writes,
 * holds the returned response while it is usable, and fetches on demand when
 * nothing usable is held.
 *
 * A held response past its minimum relay TTL (or its credentials expiration)
 * is refetched rather than trusted.
 */
class LiveWebrtcPrefetch(
    private val repository: LiveSessionRepository,
    private val scope: CoroutineScope,
    val memory: LiveWebrtcPrefetchMemory = LiveWebrtcPrefetchMemory(),
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
) {
    /**
     * Start a best-effort background fetch. Returns null, without fetching,
     * when a usable response is already held or a prefetch is in flight.
     * A failed or unusable result leaves the memory empty.
     */
    fun prefetch(deviceId: String): Job? {
        // Null when a usable response is held or a prefetch is already running for this device.
        // The ticket records the current generation and device epoch, so a clear or removal during
        // the fetch discards its result.
        val ticket = memory.beginPrefetch(deviceId, nowMillis()) ?: return null
        return scope.launch { fetchAndStore(deviceId, ticket) }
    }

    /** Held credentials while usable, otherwise a fresh fetch. Null on failure. */
    suspend fun connectionInfo(deviceId: String): LiveWebrtcResponse? =
        usable(deviceId)?.also {
            Log.d(LOG_TAG, "webrtc held device=$deviceId ice_count=${it.iceServers.size}")
        } ?: fetchAndStore(deviceId, memory.beginWrite(deviceId))

    /** Force a fresh fetch, ignoring any held response. */
    suspend fun refetch(deviceId: String): LiveWebrtcResponse? =
        fetchAndStore(deviceId, memory.beginWrite(deviceId))

    fun usable(deviceId: String): LiveWebrtcResponse? = memory.usable(deviceId, nowMillis())

    /** Drop held credentials for devices not in [current]. */
    fun removeDevices(current: Set<String>) = memory.removeDevices(current)

    /** Clear every held credential. */
    fun clear() = memory.clear()

    private suspend fun fetchAndStore(
        deviceId: String,
        ticket: LiveWebrtcPrefetchMemory.Ticket,
    ): LiveWebrtcResponse? {
        val operation = if (ticket.isPrefetch) "prefetch" else "fetch"
        Log.d(LOG_TAG, "webrtc $operation begin device=$deviceId")
        // Any throw, cancellation included, still calls finish. Without it, a prefetch would leave
        // the device marked in flight and block every later prefetch.
        val response = try {
            (repository.webrtcCredentials(deviceId) as? DevicesResult.Success)?.data
        } catch (error: Throwable) {
            memory.finish(deviceId, ticket, response = null, usableUntilMillis = null)
            throw error
        }
        // The receive time is read after the network call returns, so the relay TTL is counted
        // from arrival.
        val usableUntil = try {
            response?.let { usableUntilMillis(it, nowMillis()) }
        } catch (error: Throwable) {
            // The response is passed with a null window, so finish releases the prefetch slot but
            // stores nothing.
            memory.finish(deviceId, ticket, response, usableUntilMillis = null)
            throw error
        }
        memory.finish(deviceId, ticket, response, usableUntil)
        Log.d(LOG_TAG, "webrtc $operation end device=$deviceId ok=${response != null} " +
            "ice_count=${response?.iceServers?.size}")
        return response
    }

    companion object {
        private const val LOG_TAG = "LiveWebrtcPrefetch"

        /** Credentials are treated as unusable this long before their relay TTL runs out. */
        const val ICE_REFRESH_GRACE_PERIOD_MILLIS = 30_000L

        /**
         * Latest instant, device-clock millis, at which a response's credentials
         * may still be used for a fresh WebRTC handshake: the minimum relay
         * TTL less the refresh grace, capped at the credentials `expiration`.
         * Null when no TTL is present or the expiration cannot be parsed - the
         * response then never enters memory.
         */
        fun usableUntilMillis(response: LiveWebrtcResponse, receivedAtMillis: Long): Long? {
            // Servers without a TTL are ignored. If none has one, the response is never held.
            val ttlExpiry = response.iceServers
                .mapNotNull { it.ttlSeconds }
                .minOrNull()
                ?.let { receivedAtMillis + it * 1_000L - ICE_REFRESH_GRACE_PERIOD_MILLIS }
                ?: return null
            val expiration = response.credentials?.expirationOrNull ?: return ttlExpiry
            return try {
                // An earlier credentials expiration shortens the window; a later one leaves the
                // TTL bound.
                minOf(ttlExpiry, Instant.parse(expiration).toEpochMilli())
            } catch (_: DateTimeParseException) {
                // The caller still gets the response; it just isn't held.
                null
            }
        }
    }
}
