/*
 * Carries one clip id, sent by Moshi under the JSON key clip_id.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class SdThumbnailRequest(
    @Json(name = "clip_id") val clipId: String,
)
