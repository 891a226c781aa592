/*
 * JSON body for a download request, with snake_case keys; eventId and stream may be null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdClipDownloadRequest(
    @Json(name = "clip_id") val clipId: String,
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "stream") val stream: String? = null,
)
