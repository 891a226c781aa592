/*
 * Holds a decoded download status response. Every field has a default, so keys missing from the
 * JSON decode as null or false. Timestamps such as requestedAt, ackedAt and urlExpiresAt stay
 * unparsed strings.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdClipDownloadState(
    @Json(name = "command_id") val commandId: String? = null,
    @Json(name = "command_status") val commandStatus: String? = null,
    @Json(name = "expired") val expired: Boolean = false,
    @Json(name = "clip_id") val clipId: String? = null,
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "error") val error: String? = null,
    @Json(name = "requested_at") val requestedAt: String? = null,
    @Json(name = "acked_at") val ackedAt: String? = null,
    @Json(name = "ready") val ready: Boolean = false,
    @Json(name = "download_url") val downloadUrl: String? = null,
    @Json(name = "url_expires_at") val urlExpiresAt: String? = null,
)
