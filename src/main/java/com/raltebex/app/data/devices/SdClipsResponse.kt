/*
 * Moshi-mapped reply to a clip query, defaulting to no clips and no cursor.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdClipsResponse(
    @Json(name = "clips") val clips: List<SdClip> = emptyList(),
    @Json(name = "next_ts") val nextTs: String? = null,
)
