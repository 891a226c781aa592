/*
 * Request body whose single optional hint is sent as session_hint.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LiveStartRequest(
    @Json(name = "session_hint")
    val sessionHint: String? = null,
)
