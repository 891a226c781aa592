/*
 * Holds a JSON reply decoded by Moshi; every field is nullable and defaults to null, so a key
 * missing from the payload leaves that field null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdThumbnailRequestResult(
    @Json(name = "ready") val ready: Boolean? = null,
    @Json(name = "url") val url: String? = null,
    @Json(name = "accepted") val accepted: Boolean? = null,
    @Json(name = "pending") val pending: Boolean? = null,
    @Json(name = "command_id") val commandId: String? = null,
)
