/*
 * Holds one event record decoded by Moshi from JSON, with @Json names mapping snake_case keys to
 * camelCase properties. Times stay as raw strings and are not parsed here, while share state and
 * metadata arrive as nested objects.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class AppEvent(
    @Json(name = "event_id") val eventId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "event_type") val eventType: String? = null,
    val status: String? = null,
    val title: String? = null,
    val summary: String? = null,
    @Json(name = "start_time") val startTime: String? = null,
    @Json(name = "end_time") val endTime: String? = null,
    @Json(name = "thumbnail_url") val thumbnailUrl: String? = null,
    @Json(name = "video_status") val videoStatus: String? = null,
    @Json(name = "cloud_video_state") val cloudVideoState: String? = null,
    @Json(name = "cloud_video_is_final") val cloudVideoIsFinal: Boolean? = null,
    @Json(name = "video_display_rotation_needed") val videoDisplayRotationNeeded: Boolean? = null,
    @Json(name = "media_window_authoritative") val mediaWindowAuthoritative: Boolean? = null,
    val deferred: Boolean? = null,
    @Json(name = "cloud_expires_at") val cloudExpiresAt: String? = null,
    @Json(name = "created_at") val createdAt: String? = null,
    @Json(name = "active_share") val activeShare: EventActiveShare? = null,
    val metadata: EventMetadata? = null,
    @Json(name = "read_at") val readAt: String? = null,
    @Json(name = "sd_clip_id") val sdClipId: String? = null,
    @Json(name = "device_removed") val deviceRemoved: Boolean? = null,
)
