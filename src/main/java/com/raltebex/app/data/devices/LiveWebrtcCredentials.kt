/*
 * Temporary credential set for WebRTC access, mapped from camelCase JSON keys.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LiveWebrtcCredentials(
    @Json(name = "accessKeyId")
    val accessKeyId: String? = null,
    @Json(name = "secretAccessKey")
    val secretAccessKey: String? = null,
    @Json(name = "sessionToken")
    val sessionToken: String? = null,
    @Json(name = "expiration")
    val expiration: String? = null
) {
    /**
     * Treats an empty expiration string like a missing one, so callers only check for null.
     */
    val expirationOrNull: String?
        get() = expiration?.takeIf { it.isNotEmpty() }
}
