/*
 * Moshi request body for a talk session; only the session action is required.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TalkSessionRequest(
    @Json(name = "session_action") val sessionAction: String,
    @Json(name = "audio_mode") val audioMode: String? = null,
)
