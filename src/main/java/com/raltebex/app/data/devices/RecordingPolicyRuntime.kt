/*
 * Moshi model of a recording policy's runtime state; missing JSON fields stay null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class RecordingPolicyRuntime(
    @Json(name = "effective_mode")
    val effectiveMode: String? = null,
    @Json(name = "sleep_window_active")
    val sleepWindowActive: Boolean? = null
)
