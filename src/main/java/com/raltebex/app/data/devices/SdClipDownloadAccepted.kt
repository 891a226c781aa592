package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/** Response of `POST …/clip-download`. `pending` may be absent. */
data class SdClipDownloadAccepted(
    @Json(name = "accepted") val accepted: Boolean,
    @Json(name = "pending") val pending: Boolean? = null,
    @Json(name = "command_id") val commandId: String,
)
