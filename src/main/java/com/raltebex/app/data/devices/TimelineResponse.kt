/*
 * Describes the device timeline reply decoded by Moshi, with snake_case JSON keys mapped to
 * camelCase properties. Every property has a default: null, except ranges, which defaults to an
 * empty list, and truncated, which defaults to false.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TimelineResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "from") val from: String? = null,
    @Json(name = "to") val to: String? = null,
    @Json(name = "effective_from") val effectiveFrom: String? = null,
    @Json(name = "effective_to") val effectiveTo: String? = null,
    @Json(name = "ranges") val ranges: List<TimelineRange> = emptyList(),
    @Json(name = "truncated") val truncated: Boolean = false,
    @Json(name = "split_hint") val splitHint: TimelineSplitHint? = null,
    @Json(name = "entitlement") val entitlement: TimelineEntitlement? = null,
    @Json(name = "generated_at") val generatedAt: String? = null,
    @Json(name = "resolved_timezone") val resolvedTimezone: String? = null
)
