/*
 * Carries one event type's push setting from JSON, keeping the requested flag apart from the
 * effective one.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class EventTypePreference(
    @Json(name = "event_type") val eventType: String? = null,
    @Json(name = "push_enabled") val pushEnabled: Boolean? = null,
    @Json(name = "effective_push_enabled") val effectivePushEnabled: Boolean? = null,
)
