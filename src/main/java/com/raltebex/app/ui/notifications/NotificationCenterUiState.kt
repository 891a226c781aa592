package com.raltebex.app.ui.notifications

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.notifications.AppNotification
import com.raltebex.app.ui.events.EventListGrouping
import java.time.ZoneId

/**
 * UI state of the notification center. A null filter means no filter; [deviceTimeZones] is null
 * until the device list has loaded.
 */
data class NotificationCenterUiState(
    val items: List<AppNotification> = emptyList(),
    val unreadCount: Int? = null,
    val nextCursor: String? = null,
    val loading: Boolean = false,
    val loadingMore: Boolean = false,
    val loaded: Boolean = false,
    val writing: Boolean = false,
    val failure: DevicesResult<*>? = null,
    val readStateFilter: String? = null,
    val typeFilter: String? = null,
    val deviceNames: Map<String, String> = emptyMap(),
    val deviceTimeZones: Map<String, String>? = null,
    val deviceFailure: DevicesResult<*>? = null,
    val removedDeviceNames: Map<String, String> = emptyMap(),
) {
    /** A list failure takes precedence over a device-list failure. */
    val displayFailure: DevicesResult<*>? get() = failure ?: deviceFailure

    /** Items wait for the device time zones, unless the device list failed. */
    val renderedItems: List<AppNotification>
        get() = if (deviceTimeZones != null || deviceFailure != null) items else emptyList()

    val showsLoading: Boolean
        get() = loading || (items.isNotEmpty() && deviceTimeZones == null && deviceFailure == null)

    private val zoning: EventListGrouping.Zoning?
        get() = deviceTimeZones?.let { EventListGrouping.zoning(it, items.map { item -> item.deviceId }.toSet()) }

    val timeZoneNote: EventListGrouping.Zoning.Basis? get() = if (items.isEmpty()) null else zoning?.basis

    /** The zone a card's time is shown in, or null while the device time zones are unknown. */
    fun displayZone(item: AppNotification): ZoneId? = zoning?.zoneForDeviceId?.invoke(item.deviceId)

    /** A removed camera is named from the removed-device archive. */
    fun deviceName(item: AppNotification): String? =
        deviceNames[item.deviceId] ?: removedDeviceNames[item.deviceId]
}
