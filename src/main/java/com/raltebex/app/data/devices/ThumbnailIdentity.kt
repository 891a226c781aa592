package com.raltebex.app.data.devices

/** Per-device thumbnail identity: the device id plus the key of its latest frame. */
data class ThumbnailIdentity(
    val deviceId: String,
    val key: String,
)
