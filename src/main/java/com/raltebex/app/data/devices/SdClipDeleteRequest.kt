/*
 * Request body naming the clip to delete, serialized by Moshi as clip_id.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdClipDeleteRequest(
    @Json(name = "clip_id") val clipId: String,
)
