/*
 * Builds the Moshi-serialized JSON body that sets a device's signaling presence, nesting the mode
 * string under signaling_presence.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/** Signaling presence request body. */
data class SignalingPresenceRequest(
    @Json(name = "schema_version") val schemaVersion: Int = 1,
    @Json(name = "signaling_presence") val signalingPresence: Mode,
) {
    data class Mode(
        @Json(name = "mode") val mode: String,
    )

    companion object {
        /**
         * Keeps schemaVersion at its default of 1.
         */
        fun of(mode: String): SignalingPresenceRequest =
            SignalingPresenceRequest(signalingPresence = Mode(mode))
    }
}
