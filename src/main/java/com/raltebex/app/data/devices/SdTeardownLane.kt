package com.raltebex.app.data.devices

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Per-device serial lane for the SD playback teardown chain.
 *
 * `inFlight` holds the most recent Job registered for each device, so later
 * work for the same device can wait for it.
 */
class SdTeardownLane(private val scope: CoroutineScope) {

    private val inFlight = ConcurrentHashMap<String, Job>()

    /**
     * Enqueues [teardown] for [deviceId], run after any earlier Job for the same
     * device has finished. Non-suspending, so the caller returns immediately.
     */
    fun launch(deviceId: String, teardown: suspend () -> Unit) {
        // Read before the new job is stored, so the new job waits on the earlier one and never on
        // itself.
        val previous = inFlight[deviceId]
        val job = scope.launch {
            previous?.join()
            teardown()
        }
        // Later launches chain onto this job, and each waits on the one before it, so teardowns
        // for one device run in order.
        inFlight[deviceId] = job
    }

    /** Registers a suspending [block] in the lane and awaits its result. */
    suspend fun <T> setup(deviceId: String, block: suspend () -> T): T {
        // This block does not join the earlier job. Its Deferred becomes the entry that later
        // teardowns and awaitPending wait on.
        val deferred: Deferred<T> = scope.async { block() }
        inFlight[deviceId] = deferred
        return deferred.await()
    }

    /**
     * The lane Job for [deviceId] while it is still active, or null when none
     * is pending.
     */
    fun pending(deviceId: String): Job? = inFlight[deviceId]?.takeIf { it.isActive }

    /** Suspends until the lane Job for [deviceId], if any, has completed. */
    suspend fun awaitPending(deviceId: String) {
        // Returns at once when no job is stored or the stored job has already completed.
        inFlight[deviceId]?.join()
    }
}
