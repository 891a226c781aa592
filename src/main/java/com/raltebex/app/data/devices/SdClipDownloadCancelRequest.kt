package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/** Body of `POST …/clip-download/cancel`. */
data class SdClipDownloadCancelRequest(
    @Json(name = "command_id") val commandId: String,
)
