/*
 * Turns a localization response's two field sync statuses and the device's online state into
 * presentation flags, then picks the offline note string; retry is always false here.
 */
@file:JvmName("SettingsSyncPresentationKt")

package com.raltebex.app.ui.devices

import com.raltebex.app.R
import com.raltebex.app.data.devices.LocalizationResponse

internal val LocalizationResponse.syncStatuses: List<String?>
    get() = listOf(timezonePosix?.syncStatus, deviceName?.syncStatus)

internal fun settingsSyncPresentation(
    statuses: List<String?>,
    onlineState: String?,
): SettingsSyncPresentation {
    val anyPending = "pending" in statuses
    // Any state other than exactly "ONLINE", including null, counts as offline, so ["pending",
    // null] with a null state gives offline rather than spinning.
    val offline = anyPending && onlineState != "ONLINE"
    val spinning = anyPending && !offline
    return SettingsSyncPresentation(
        spinning = spinning,
        offline = offline,
        retry = false,
    )
}

internal val SettingsSyncPresentation.noteRes: Int?
    get() = when {
        offline -> R.string.device_settings_sync_offline_note
        else -> null
    }
