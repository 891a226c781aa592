/*
 * Carries an event's active share count and latest expiry, both nullable.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventActiveShare(
    @Json(name = "active_count") val activeCount: Int? = null,
    @Json(name = "latest_expires_at") val latestExpiresAt: String? = null,
)
