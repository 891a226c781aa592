/*
 * Moshi model holding an optional event duration, read from the JSON key duration_sec.
 */
package com.raltebex.app.data.events

import com.squareup.moshi.Json

data class EventMetadata(
    @Json(name = "duration_sec")
    val durationSec: Int? = null,
)
