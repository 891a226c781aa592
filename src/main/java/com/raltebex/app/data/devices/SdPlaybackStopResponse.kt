/*
 * Moshi-decoded SD playback stop reply; each field is nullable and defaults to null when missing.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdPlaybackStopResponse(
    @Json(name = "status") val status: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "command_id") val commandId: String? = null,
)
