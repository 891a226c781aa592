/*
 * Maps a device sync status string to an optional badge resource and its resolved text; retry is
 * never offered.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import androidx.annotation.StringRes

import com.raltebex.app.R

object DeviceSyncStatusText {
    fun showsRetry(@Suppress("UNUSED_PARAMETER") syncStatus: String?): Boolean = false

    /**
     * Only pending and defaulted get badges; in_sync, null and any other value get none.
     */
    @StringRes
    fun badgeRes(syncStatus: String?): Int? =
        when (syncStatus) {
            "in_sync" -> null
            "pending" -> R.string.device_settings_sync_syncing
            "defaulted" -> R.string.device_settings_sync_default
            else -> null
        }

    fun badge(context: Context, syncStatus: String?): String? =
        badgeRes(syncStatus)?.let(context::getString)
}
