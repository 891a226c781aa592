/*
 * Offers the two arming-mode wire values derived from the event-notification flag, each with a
 * label resource.
 */
package com.raltebex.app.ui.geofence

import androidx.annotation.StringRes
import com.raltebex.app.R
import com.raltebex.app.data.devices.DeviceSettingsContract

object GeofenceTransitionOptions {
    val values: List<String> = listOf(
        DeviceSettingsContract.armingModeForEventNotifications(true),
        DeviceSettingsContract.armingModeForEventNotifications(false),
    )

    /**
     * Normalises a stored wire value by reading its notification flag and mapping it back. It
     * returns null whenever eventNotificationsOn gives null.
     */
    fun selected(wire: String?): String? = DeviceSettingsContract.eventNotificationsOn(wire)
        ?.let(DeviceSettingsContract::armingModeForEventNotifications)

    @StringRes
    fun labelRes(value: String): Int? = when (value) {
        DeviceSettingsContract.armingModeForEventNotifications(true) ->
            R.string.geofence_transition_notifications_on
        DeviceSettingsContract.armingModeForEventNotifications(false) ->
            R.string.geofence_transition_notifications_off
        else -> null
    }
}
