/*
 * Wraps one required quality string, serialized under the key cloud_upload_quality.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class CloudUploadQualityRequest(
    @Json(name = "cloud_upload_quality") val cloudUploadQuality: String,
)
