/*
 * Request body that sends the chosen rotation under the required JSON key video_rotation.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class VideoOrientationRequest(
    @Json(name = "video_rotation") val videoRotation: Int,
)
