/*
 * Reply to a stop request, echoing the session and issued command id; all fields optional.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LiveStopResponse(
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "session_id")
    val sessionId: String? = null,
    @Json(name = "command_id")
    val commandId: String? = null
)
