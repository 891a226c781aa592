/*
 * Holds a JSON state reply in which expired and ready are non-null and default to false, while the
 * command, error and url fields stay nullable, so callers can test the two flags without null
 * checks.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdThumbnailState(
    @Json(name = "command_id") val commandId: String? = null,
    @Json(name = "command_status") val commandStatus: String? = null,
    @Json(name = "expired") val expired: Boolean = false,
    @Json(name = "error") val error: String? = null,
    @Json(name = "ready") val ready: Boolean = false,
    @Json(name = "url") val url: String? = null,
)
