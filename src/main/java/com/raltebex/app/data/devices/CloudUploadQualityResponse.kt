/*
 * Moshi maps a device's cloud upload quality reply onto this class, renaming snake_case JSON keys
 * through @Json.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so missing keys decode as null instead of failing.
 */
data class CloudUploadQualityResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "cloud_upload_quality") val cloudUploadQuality: String? = null,
    @Json(name = "reported_cloud_upload_quality") val reportedCloudUploadQuality: String? = null,
    val supported: Boolean? = null,
    val accepted: Boolean? = null,
    @Json(name = "applies_to") val appliesTo: String? = null,
    @Json(name = "sync_status") val syncStatus: String? = null
)
