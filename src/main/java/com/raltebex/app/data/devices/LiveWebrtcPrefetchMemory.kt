/*
 * Holds one WebRTC response per device with a deadline, all behind a single lock. A write starts
 * with beginPrefetch or beginWrite, which hand out a Ticket stamping the global generation and the
 * device's epoch, and ends with finish. finish stores the response only if neither stamp changed
 * in the meantime. clear bumps the generation and removeDevices bumps epochs, so fetches started
 * before them cannot refill memory. Reads drop entries whose deadline has passed.
 */
package com.raltebex.app.data.devices

import java.util.HashMap
import java.util.HashSet

/**
 * In-memory prefetch memory that only accepts WebRTC credentials that are
 * still usable by relay TTL. Expired responses are removed on read.
 */
class LiveWebrtcPrefetchMemory {
    class Ticket(
        internal val generation: Int,
        internal val deviceEpoch: Int,
        val isPrefetch: Boolean,
    )

    private class Held(
        val response: LiveWebrtcResponse,
        val usableUntilMillis: Long,
    )

    private val lock = Any()
    private val held = HashMap<String, Held>()
    private val prefetchInFlight = HashSet<String>()
    private val deviceEpochs = HashMap<String, Int>()

    private var generation = 0

    fun usable(deviceId: String, nowMillis: Long): LiveWebrtcResponse? = synchronized(lock) {
        usableLocked(deviceId, nowMillis)
    }

    fun beginPrefetch(deviceId: String, nowMillis: Long): Ticket? = synchronized(lock) {
        // A device gets at most one prefetch at a time; finish frees the slot even when nothing is
        // stored.
        if (usableLocked(deviceId, nowMillis) != null || deviceId in prefetchInFlight) return@synchronized null
        prefetchInFlight += deviceId
        beginWriteLocked(deviceId, isPrefetch = true)
    }

    fun beginWrite(deviceId: String): Ticket = synchronized(lock) {
        beginWriteLocked(deviceId, isPrefetch = false)
    }

    fun finish(
        deviceId: String,
        ticket: Ticket,
        response: LiveWebrtcResponse?,
        usableUntilMillis: Long?,
    ) = synchronized(lock) {
        if (ticket.isPrefetch) prefetchInFlight -= deviceId
        if (response == null || usableUntilMillis == null) return@synchronized
        if (ticket.generation != generation) return@synchronized
        // Example: a ticket is taken at epoch 0, then removeDevices raises the device to 1, so
        // this check fails and the late result is dropped.
        if (ticket.deviceEpoch != deviceEpochs[deviceId].orZero()) return@synchronized
        held[deviceId] = Held(response = response, usableUntilMillis = usableUntilMillis)
    }

    fun clear() = synchronized(lock) {
        held.clear()
        generation += 1
    }

    fun removeDevices(current: Set<String>) = synchronized(lock) {
        (held.keys + deviceEpochs.keys)
            .filterNot { it in current }
            .forEach {
                held.remove(it)
                // Epochs only grow, so any ticket issued before the removal stays stale.
                deviceEpochs[it] = deviceEpochs[it].orZero() + 1
            }
    }

    private fun usableLocked(deviceId: String, nowMillis: Long): LiveWebrtcResponse? {
        val current = held[deviceId] ?: return null
        // Strict comparison: an entry is still returned at exactly its deadline.
        if (nowMillis > current.usableUntilMillis) {
            held.remove(deviceId)
            return null
        }
        return current.response
    }

    /**
     * getOrPut records the device in deviceEpochs, so a later removeDevices bumps it even when
     * nothing is held.
     */
    private fun beginWriteLocked(deviceId: String, isPrefetch: Boolean): Ticket =
        Ticket(
            generation = generation,
            deviceEpoch = deviceEpochs.getOrPut(deviceId) { 0 },
            isPrefetch = isPrefetch,
        )

    private fun Int?.orZero(): Int = this ?: 0
}
