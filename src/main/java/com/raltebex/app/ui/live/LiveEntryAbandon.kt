package com.raltebex.app.ui.live

import com.raltebex.app.ui.devices.LiveEntryOfflineNotice

/** Emitted when opening Live View is blocked by an offline notice for the device. */
data class LiveEntryAbandon(
    val deviceId: String,
    val notice: LiveEntryOfflineNotice,
)
