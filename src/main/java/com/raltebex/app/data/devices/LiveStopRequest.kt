/*
 * Request body carrying the id of the live session to stop.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LiveStopRequest(
    @Json(name = "session_id")
    val sessionId: String? = null
)
