package com.raltebex.app.ui.events

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventShareSummary
import com.raltebex.app.data.events.EventShareTarget

/**
 * Immutable snapshot of the shared-videos screen.
 *
 * [deviceTimeZones] is the device zone map (`null` until known).
 */
data class SharedVideosUiState(
    val items: List<EventShareSummary> = emptyList(),
    val nextCursor: String? = null,
    /** The first page has not returned yet. */
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val loaded: Boolean = false,
    /** Whether row grouping/ordering and revoke enablement can be trusted. */
    val presentationIsCurrent: Boolean = true,
    val failure: DevicesResult<*>? = null,
    val deviceTimeZones: Map<String, String>? = null,
    val deviceNames: Map<String, String> = emptyMap(),
    val revokeInFlight: EventShareTarget? = null,
    val revokedCount: Int? = null,
    val revokeFailure: DevicesResult<*>? = null,
) {
    /**
     * The first page loading also withholds grouping, ordering and revoke enablement, even when
     * presentationIsCurrent is true.
     */
    val canUsePresentation: Boolean
        get() = presentationIsCurrent && !loading

    /**
     * An unloaded or failed result never counts as empty, so the empty state shows only after a
     * successful load with no rows.
     */
    val isEmpty: Boolean
        get() = loaded && items.isEmpty() && failure == null

    fun deviceName(deviceId: String?): String =
        deviceId?.let { deviceNames[it] }.orEmpty()

    /**
     * Null until the zone map is known. Zoning covers only this device; a null deviceId gives an
     * empty set.
     */
    fun zoneId(deviceId: String?): String? =
        deviceTimeZones?.let {
            EventListGrouping.zoning(it, setOfNotNull(deviceId))
                .zoneForDeviceId(deviceId)
                .id
        }

    companion object {
        /**
         * The revoke target for a summary: `null` when either identifier is
         * absent or empty.
         */
        fun target(item: EventShareSummary): EventShareTarget? {
            // An empty identifier is treated the same as a missing one.
            val eventId = item.eventId?.takeIf { it.isNotEmpty() } ?: return null
            val deviceId = item.deviceId?.takeIf { it.isNotEmpty() } ?: return null
            return EventShareTarget(eventId = eventId, deviceId = deviceId)
        }
    }
}
