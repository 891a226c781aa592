package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/** Response of `POST …/clip-download/cancel`. */
data class SdClipDownloadCancelResult(
    @Json(name = "cancelled") val cancelled: Boolean,
    @Json(name = "command_id") val commandId: String,
)
