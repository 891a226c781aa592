/*
 * Optional hint nested in TimelineResponse; each of its fields may be absent and then stays null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TimelineSplitHint(
    @Json(name = "reason") val reason: String? = null,
    @Json(name = "max_fragments") val maxFragments: Int? = null,
    @Json(name = "recommended_window_hours") val recommendedWindowHours: Int? = null
)
