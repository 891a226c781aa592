/*
 * Deletes a device's SD-card clips one at a time and publishes progress through a StateFlow.
 * deleteSingle and deleteBulk both call begin, then run for each row (run calls deleteClip for
 * each clip), then finish, which passes every deleted id to onClipsDeleted and clears the running
 * flag. deleteClip submits a request, waits one poll interval, then queries until the contract
 * gives a terminal decision, and evicts the thumbnail on success. stopAfterCurrent sets a flag
 * that is checked before each clip, so the clip already in progress completes. Only one run can
 * happen at a time; a call made during a run returns without doing anything.
 */
package com.raltebex.app.ui.devices

import android.util.Log

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdClipDeleteContract
import com.raltebex.app.data.devices.SdClipDeleteRepository
import com.raltebex.app.data.devices.SdClipDownloadContract

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Drives single + bulk SD clip deletion for a device's SD clip card list.
 * Each clip submits the SD delete request, waits 5s, then polls the delete
 * status; on success the clip's thumbnail cache is evicted. Rows are
 * processed sequentially.
 */
class SdClipDeleteRunner(
    private val deviceId: String,
    private val repository: SdClipDeleteRepository?,
    private val evictThumbnail: suspend (clipId: String, startTs: String) -> Unit,
    private val wait: suspend (Long) -> Unit = { delay(it) },
    private val log: (String) -> Unit = { Log.i(LOG_TAG, it) },
) {
    // begin replaces this whole value, so failure results from the previous run are cleared when a
    // new run starts.
    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * Called after every run (single or bulk) with the full set of
     * successfully deleted clip ids.
     */
    var onClipsDeleted: (Set<String>) -> Unit = {}

    // A row's clips are deleted in order, and the first failing clip ends that row; clips missing
    // from startTsByClipId are evicted with an empty startTs.
    data class Row(
        val id: String,
        val clipIds: List<String>,
        val startTsByClipId: Map<String, String> = emptyMap(),
    )

    /**
     * Per-row failure detail, identified by the full ``clipIds`` set of the
     * row that failed.
     */
    data class RowFailure(
        val clipIds: Set<String>,
        val failure: SdClipDeleteContract.Failure,
    )

    data class State(
        val inFlightRowId: String? = null,
        val running: Boolean = false,
        val rowFailure: RowFailure? = null,
        /** Number of rows that failed in the last bulk run, or null if none. */
        val bulkFailedCount: Int? = null,
    )

    // Read before each clip and before each row, and reset by begin, so a stop request applies
    // only to the current run.
    @Volatile private var stopRequested: Boolean = false

    suspend fun deleteSingle(row: Row) {
        if (!begin()) return
        // finish runs before rowFailure is set, so onClipsDeleted still sees running as true and
        // any earlier clips of the row that succeeded are reported.
        val (deleted, failure) = run(row)
        finish(deleted)
        if (failure != null) {
            _state.update {
                it.copy(rowFailure = RowFailure(clipIds = row.clipIds.toSet(), failure = failure))
            }
        }
    }

    suspend fun deleteBulk(rows: List<Row>) {
        // An empty list does not start a run, so no state change happens and onClipsDeleted is not
        // called.
        if (rows.isEmpty()) return
        if (!begin()) return
        val deleted = mutableSetOf<String>()
        var failedCount = 0
        for (row in rows) {
            if (stopRequested) break
            val (rowDeleted, failure) = run(row)
            deleted += rowDeleted
            // failedCount counts failed rows, not clips. For example, with three rows where only
            // the second fails, bulkFailedCount becomes 1; with no failures it stays null.
            if (failure != null) failedCount++
        }
        finish(deleted)
        _state.update { it.copy(bulkFailedCount = failedCount.takeIf { n -> n > 0 }) }
    }

    /** Clears leftover failure results unless a run is in progress. */
    fun clearResults() {
        // During a run the state is returned unchanged, so results that are still being produced
        // cannot be cleared.
        _state.update { if (it.running) it else it.copy(rowFailure = null, bulkFailedCount = null) }
    }

    /** Clears a failed row's inline error once the user has seen it. */
    fun rowFailureShown() {
        _state.update { it.copy(rowFailure = null) }
    }

    /** Stop dispatching further clips once the in-flight one finishes. */
    fun stopAfterCurrent() {
        stopRequested = true
    }

    private fun begin(): Boolean {
        // A second call made while running is dropped rather than queued.
        if (_state.value.running) return false
        stopRequested = false
        _state.value = State(running = true)
        return true
    }

    private fun finish(deleted: Set<String>) {
        // This is called before running is cleared, and it gets an empty set when nothing was
        // deleted.
        onClipsDeleted(deleted)
        _state.update { it.copy(running = false, inFlightRowId = null) }
    }

    private suspend fun run(row: Row): Pair<Set<String>, SdClipDeleteContract.Failure?> {
        _state.update { it.copy(inFlightRowId = row.id) }
        val deleted = mutableSetOf<String>()
        for (clipId in row.clipIds) {
            // A stop request partway through a row returns what was deleted so far with a null
            // failure, so the row is not counted as failed.
            if (stopRequested) return deleted to null
            val startTs = row.startTsByClipId[clipId].orEmpty()
            val outcome = deleteClip(clipId = clipId, startTs = startTs)
            when (outcome) {
                Outcome.Deleted -> deleted += clipId
                is Outcome.Failed -> return deleted to outcome.failure
            }
        }
        return deleted to null
    }

    // This is public and does not go through begin, so calling it directly does not update running
    // or inFlightRowId. With no repository it fails immediately without any network call.
    suspend fun deleteClip(clipId: String, startTs: String = ""): Outcome {
        val repo = repository
            ?: return fail(SdClipDeleteContract.Failure.Other("no_repository"))

        when (val r = repo.request(deviceId, clipId)) {
            is DevicesResult.Success -> Unit
            is DevicesResult.ApiFailure ->
                return fail(SdClipDeleteContract.failure(r.httpStatus, r.errorCode))
            is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                return fail(SdClipDeleteContract.Failure.Other("transport"))
        }

        // The first status query comes only after one full poll interval following a successful
        // request.
        wait(SdClipDeleteContract.POLL_INTERVAL_MILLIS)
        // Poll until the contract reports a terminal decision.
        while (true) {
            // The loop has no attempt limit of its own; it ends only on a terminal decision, a
            // non-transient API error, or a transport or decode failure.
            when (val r = repo.query(deviceId, clipId)) {
                is DevicesResult.Success -> {
                    when (val decision = SdClipDeleteContract.pollDecision(r.data)) {
                        SdClipDeleteContract.PollDecision.Succeeded -> {
                            evictThumbnail(clipId, startTs)
                            return Outcome.Deleted
                        }
                        is SdClipDeleteContract.PollDecision.Failed ->
                            return fail(SdClipDeleteContract.failure(null, decision.reason))
                        SdClipDeleteContract.PollDecision.Expired ->
                            return fail(SdClipDeleteContract.Failure.Other("expired"))
                        SdClipDeleteContract.PollDecision.KeepPolling -> Unit
                    }
                }
                is DevicesResult.ApiFailure -> {
                    // API errors that this check classifies as transient are not returned; polling
                    // continues after the next wait.
                    if (!SdClipDownloadContract.readinessFailureIsTransient(true, r.errorCode)) {
                        return fail(SdClipDeleteContract.failure(r.httpStatus, r.errorCode))
                    }
                    // transient: keep polling
                }
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure -> {
                    return fail(SdClipDeleteContract.Failure.Other("transport"))
                }
            }
            wait(SdClipDeleteContract.POLL_INTERVAL_MILLIS)
        }
    }

    // Every failure path in deleteClip passes through here, so each failure is logged once before
    // it is returned.
    private fun fail(failure: SdClipDeleteContract.Failure): Outcome {
        log("sd clip delete failed: $failure")
        return Outcome.Failed(failure)
    }

    sealed interface Outcome {
        data object Deleted : Outcome
        data class Failed(val failure: SdClipDeleteContract.Failure) : Outcome
    }

    private companion object {
        const val LOG_TAG = "RaltebexSdClipDelete"
    }
}
