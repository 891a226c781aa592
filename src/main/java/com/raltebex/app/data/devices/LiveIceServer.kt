/*
 * One ICE server entry for a live session; missing uris decode to an empty list and the other
 * fields decode to null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class LiveIceServer(
    @Json(name = "uris") val uris: List<String> = emptyList(),
    @Json(name = "username") val username: String? = null,
    @Json(name = "credential") val credential: String? = null,
    @Json(name = "ttlSeconds") val ttlSeconds: Int? = null,
)
