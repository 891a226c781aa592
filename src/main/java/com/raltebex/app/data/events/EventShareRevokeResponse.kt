/*
 * Revoke reply model; revoked and revokedCount are nullable, so callers must handle null rather
 * than assume false or zero.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventShareRevokeResponse(
    val revoked: Boolean? = null,
    @Json(name = "event_id")
    val eventId: String? = null,
    @Json(name = "device_id")
    val deviceId: String? = null,
    @Json(name = "revoked_count")
    val revokedCount: Int? = null,
)
