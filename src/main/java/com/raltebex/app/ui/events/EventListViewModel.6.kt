package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventBatchReadItem
import com.raltebex.app.data.events.EventBatchReadResult
import com.raltebex.app.data.events.EventClipLibraryDownloads
import com.raltebex.app.data.events.EventShareTarget
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.events.marks.EventMarks
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventListViewModel internal constructor(
    private val eventsRepository: EventsRepository,
    private val marks: EventMarks?,
    private val listCache: EventListCache?,
) : ViewModel() {

    private var libraryDownloads: EventClipLibraryDownloads? = null

    private val _state = MutableStateFlow(EventListUiState())

    val state: StateFlow<EventListUiState> = _state.asStateFlow()

    fun deleteEvents(events: List<AppEvent>) {
        val currentState = _state.value
        // A second bulk delete is ignored while one is running, so only one batch request is in
        // flight at a time.
        if (currentState.bulkDeleteInFlight || !currentState.canDeleteSelection(events)) return
        // Events without a share target are dropped silently, so the batch may hold fewer targets
        // than the selection.
        val targets = events.mapNotNull { currentState.shareTarget(it) }
        // Earlier feedback is cleared before launching so a stale summary or error is never shown
        // for this run.
        _state.value =
            currentState.copy(
                clipResultFeedback = null,
                bulkDeleteInFlight = true,
                bulkDeleteSummary = null,
                bulkActionError = null,
                bulkActionNotice = null,
            )
        viewModelScope.launch {
            when (val r = eventsRepository.batchDeleteEvents(targets)) {
                is DevicesResult.Success -> {
                    val summary = r.data
                    // Only rows the server reports as "deleted" leave the cache and the list; rows
                    // with any other status stay visible.
                    val deletedRows =
                        summary.results?.filter { it.status == "deleted" }.orEmpty()
                    val deletedKeys =
                        deletedRows.mapNotNull { row ->
                            val deviceId = row.deviceId ?: return@mapNotNull null
                            val eventId = row.eventId ?: return@mapNotNull null
                            // Pairs are (deviceId, eventId); EventShareTarget below takes eventId
                            // first, so the pair is swapped back when building targets.
                            deviceId to eventId
                        }
                    if (deletedKeys.isNotEmpty()) {
                        listCache?.removeEvents(deletedKeys)
                    }
                    // update applies the result to the latest state, not the snapshot taken before
                    // the request.
                    _state.update {
                        it.copy(
                            bulkDeleteInFlight = false,
                            bulkDeleteSummary = summary,
                            bulkActionNotice = EventListNotice.forBulkDelete(summary),
                        ).withoutDeletedRows(deletedKeys.map { (deviceId, eventId) -> EventShareTarget(eventId, deviceId) }.toSet())
                    }
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(bulkDeleteInFlight = false, bulkActionError = r)
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                ->
                    _state.value = _state.value.copy(bulkDeleteInFlight = false, bulkActionError = r)
            }
        }
    }

    fun downloadClip(
        event: AppEvent,
        destination: ClipDestination,
    ) {
        val currentState = _state.value
        val target = currentState.shareTarget(event) ?: return
        // Only one clip download runs at a time, and none starts while a bulk download is active.
        if (!currentState.canDownload(event) || currentState.bulkDownload != null ||
            currentState.clipInFlightEventId != null
        ) {
            return
        }
        _state.value =
            currentState.copy(
                clipInFlightEventId = target.eventId,
                canSendClipToChooser = destination != ClipDestination.LIBRARY,
                clipDownloadError = null,
                chooserClip = null,
                clipResultFeedback = null,
                bulkActionError = null,
                bulkActionNotice = null,
            )
        viewModelScope.launch { downloadClipTask(destination, target) }
    }

    fun bindLibraryDownloads(downloads: EventClipLibraryDownloads) {
        this.libraryDownloads = downloads
    }

    fun clipSentToChooser() {
        // Clearing the clip after it is handed off keeps it from being sent to the chooser again.
        _state.value = _state.value.copy(chooserClip = null)
    }

    fun resultFeedbackShown() {
        _state.value =
            _state.value.copy(
                clipResultFeedback = null,
                bulkActionError = null,
                bulkActionNotice = null,
                bulkReadError = null,
            )
    }
    fun setRead(events: List<AppEvent>, read: Boolean) {
        val currentState = _state.value
        val readItems = events.mapNotNull { event ->
            val deviceId = event.deviceId?.takeIf { it.isNotEmpty() }
            val sdClipId = event.sdClipId?.takeIf { it.isNotEmpty() }
            when {
                // An event with both a device id and an SD clip id is marked by clip; otherwise it
                // falls back to its share target.
                deviceId != null && sdClipId != null ->
                    EventBatchReadItem.forSdClip(deviceId = deviceId, sdClipId = sdClipId)
                else ->
                    currentState.shareTarget(event)?.let { target -> EventBatchReadItem.forEvent(target) }
            }
        }.distinct()
        // With nothing markable, no request is sent and the state is left unchanged.
        if (readItems.isEmpty()) return

        _state.value = currentState.copy(bulkActionNotice = null, bulkReadError = null)

        viewModelScope.launch {
            when (val r = eventsRepository.batchReadEvents(readItems, read)) {
                is DevicesResult.Success -> {
                    val summary = r.data
                    val okResults = summary.results
                        ?.filter { it.status == "ok" }
                        .orEmpty()
                    applyServerReadResults(okResults)
                    marks?.serverReadApplied(okResults)
                    val notice = EventListNotice.forBulkMark(summary)
                    if (notice != null) {
                        _state.update { it.copy(bulkActionNotice = notice) }
                    }
                }
                is DevicesResult.ApiFailure ->
                    _state.update { it.copy(bulkReadError = r) }
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                ->
                    _state.update { it.copy(bulkReadError = r) }
            }
        }
    }

    /** Stamps the server read time of successful results onto the matching events and persists the list. */
    internal fun applyServerReadResults(results: List<EventBatchReadResult>) {
        // The filter is repeated because this is internal and may receive rows that are not "ok".
        val okOnly = results.filter { it.status == "ok" }
        val readAtById = okOnly.mapNotNull { row ->
            val eventId = row.eventId ?: return@mapNotNull null
            val deviceId = row.deviceId ?: return@mapNotNull null
            EventShareTarget(eventId = eventId, deviceId = deviceId) to row.readAt
        }.toMap()
        if (readAtById.isEmpty()) return

        _state.update { current ->
            current.copy(
                events = current.events.map { event ->
                    val target = current.shareTarget(event) ?: return@map event
                    // Events with no matching ok row keep their current readAt.
                    if (target !in readAtById) event
                    else event.copy(readAt = readAtById[target])
                },
            )
        }
        val cur = _state.value
        // The cache key uses the state after the update, so the persisted list matches the current
        // sort direction.
        persistList(cacheKey(cur, cur.sortDirection))
    }
}
