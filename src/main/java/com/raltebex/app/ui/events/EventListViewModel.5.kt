package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventsRepository
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.events.marks.EventMarks
import com.raltebex.app.ui.ai.AiAccountAccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class EventListViewModel(
    internal val eventsRepository: EventsRepository,
    private val devicesRepository: DevicesRepository,
    private val listCache: EventListCache?,
    internal val marks: EventMarks?,
) : ViewModel() {

    internal val _state = MutableStateFlow(EventListUiState())
    val state: StateFlow<EventListUiState> = _state

    private val recoveryPagesInFlight = mutableSetOf<Int>()

    /**
     * Reloads one page with its own cursor, direction and date, then splices the fresh rows over
     * that page's old rows. The result is applied only if the query and the page entry are
     * unchanged when it arrives.
     */
    private suspend fun reloadPageInPlace(page: Int) {
        val requested = _state.value
        val entry = requested.pages.getOrNull(page)
        // A page that no longer exists is released from recoveryPagesInFlight without fetching, so
        // its index can be recovered again later.
        if (entry == null) {
            recoveryPagesInFlight.remove(page)
            return
        }
        val deviceId = requested.deviceIdFilter
        val eventType = requested.eventTypeFilter
        val statusQuery = statusQueryValue(requested)
        // The time range only applies when the page belongs to the date currently shown. Pages
        // from other dates are fetched without it.
        val range = requested.timeRange.takeIf { entry.date == requested.date }
        val scopedDate = entry.date
        val scopedTimeZoneId = if (scopedDate != null) "America/New_York" else null
        val scopedCursor = entry.cursor
        val scopedDirection = entry.direction.wire
        val result = eventsRepository.listEvents(
            deviceId = deviceId,
            eventType = eventType,
            status = statusQuery,
            date = scopedDate,
            timeZone = scopedTimeZoneId,
            cursor = scopedCursor,
            direction = scopedDirection,
            timeRange = range,
        )
        // Released before the result is checked, so a failed reload also frees the page for
        // another attempt.
        recoveryPagesInFlight.remove(page)
        if (result !is DevicesResult.Success) {
            return
        }
        marks?.recordCloudEvents(result.data.items)
        val current = _state.value
        // Drop the reload if the query or this page changed while it was loading.
        if (cacheKey(current, current.sortDirection) != cacheKey(requested, requested.sortDirection)) return
        val currentEntry = current.pages.getOrNull(page) ?: return
        if (currentEntry.cursor != entry.cursor ||
            currentEntry.direction != entry.direction ||
            currentEntry.date != entry.date
        ) return
        val fresh = result.data.items
        val range2 = current.rangeOfPage(page) ?: return
        val newEvents = current.events.toMutableList()
        // Replaces the page's rows in place. For example, if the range is 10..14 and 7 rows
        // arrive, they fill 10..16 and every later row moves up by 2.
        newEvents.subList(range2.first, range2.last + 1).clear()
        newEvents.addAll(range2.first, fresh)
        val newPages = current.pages.toMutableList()
        // Updating eventCount keeps rangeOfPage correct for later pages after the size change.
        newPages[page] = newPages[page].copy(eventCount = fresh.size)
        // Only the last page decides where older loading continues.
        val newNextCursor = if (page == current.pages.lastIndex) {
            result.data.nextCursor
        } else {
            current.nextCursor
        }
        val newNewerDate = current.newerDate
        // The newer cursor follows the last loaded page of the newest date.
        val canFoldIntoOnScreenDate = newNewerDate != null && newPages[page].date == newNewerDate
        // Only the last loaded page of the newest date moves the newer cursor.
        val folded = canFoldIntoOnScreenDate && newPages.indexOfLast { it.date == newNewerDate } == page
        _state.value = current.copy(
            events = newEvents,
            pages = newPages,
            nextCursor = newNextCursor,
            newerCursor = if (folded) result.data.nextCursor else current.newerCursor,
        )
        persistList(cacheKey(current, current.sortDirection))
    }

    /**
     * Returns null on success and the failed result otherwise.
     */
    private suspend fun loadDeviceNames(): DevicesResult? {
        val r = devicesRepository.listDevices()
        val listFetchResult: DevicesResult? = when (r) {
            is DevicesResult.Success -> {
                val devices = r.data.items.orEmpty()
                // Devices lacking an id or display name are dropped, so they never appear in
                // availableDeviceIds.
                val names = devices.mapNotNull { summary ->
                    summary.deviceId?.let { summary.displayName?.let { name -> it to name } }
                }.toMap()
                val roles = devices.mapNotNull { summary ->
                    val deviceId = summary.deviceId ?: return@mapNotNull null
                    deviceId to (summary.role ?: return@mapNotNull null)
                }.toMap()
                val capabilities = devices.mapNotNull { summary ->
                    val deviceId = summary.deviceId ?: return@mapNotNull null
                    deviceId to DeviceCapabilities.parse(summary.capabilities)
                }.toMap()
                val tz = EventListGrouping.deviceTimeZoneTable(devices)
                val showAiControls = AiAccountAccess.anySmartSearchGrant(devices)
                _state.value = _state.value.copy(
                    deviceNames = names, deviceTimeZones = tz,
                    availableDeviceIds = names.keys.toList(),
                    showAiControls = showAiControls,
                    deviceRoles = roles,
                    deviceCapabilities = capabilities,
                )
                listCache?.saveRenderContext(
                    EventListCache.RenderContext(
                        deviceNames = names,
                        deviceIds = names.keys.toList(),
                        deviceTimeZones = tz,
                    )
                )
                null
            }
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> {
                // On failure, roles and capabilities are cleared, while names and time zones keep
                // their last values.
                _state.value = _state.value.copy(
                    deviceRoles = emptyMap(),
                    deviceCapabilities = emptyMap(),
                )
                r
            }
        }
        return listFetchResult
    }

    fun deleteEvent(event: AppEvent) {
        val s = _state.value
        val ref = s.shareTarget(event) ?: return
        if (!s.canDelete(event)) return
        // Stops a second delete of the same event while one is pending.
        if (ref in s.deleteInFlight) return
        _state.value = s.copy(
            deleteInFlight = s.deleteInFlight + ref,
            shareFailure = null,
            shareLink = null,
            shareLinkEventId = null,
        )
        viewModelScope.launch {
            when (val r = eventsRepository.hideEvent(ref.eventId, ref.deviceId)) {
                is DevicesResult.Success -> {
                    val confirmedHidden = r.data.deleted == true
                    // The row is removed only when the server reports deleted == true. Any other
                    // success just ends the pending state.
                    if (confirmedHidden) {
                        listCache?.removeEvents(listOf(ref.deviceId to ref.eventId))
                    }
                    // update applies to the state as it is after the request, not to the snapshot
                    // taken before launch.
                    _state.update { cur ->
                        val disableCleared = cur.copy(deleteInFlight = cur.deleteInFlight - ref)
                        if (confirmedHidden) disableCleared.withoutDeletedRows(setOf(ref))
                        else disableCleared
                    }
                }
                is DevicesResult.ApiFailure -> _state.update { cur ->
                    cur.copy(
                        deleteInFlight = cur.deleteInFlight - ref,
                        shareFailure = EventListShareFailure(ref.eventId, r),
                    )
                }

                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure ->
                    _state.update { cur ->
                        cur.copy(
                            deleteInFlight = cur.deleteInFlight - ref,
                            shareFailure = EventListShareFailure(ref.eventId, r),
                        )
                    }
            }
        }
    }

}
