/*
 * Moshi model of a device's video rotation state, separating the desired rotation from the one the
 * device reports, along with its status, last error and sync status.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * All fields are nullable, so a missing supported_rotations list reads as null rather than empty.
 */
data class VideoOrientationResponse(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "video_rotation") val videoRotation: Int? = null,
    @Json(name = "desired_video_rotation") val desiredVideoRotation: Int? = null,
    @Json(name = "reported_video_rotation") val reportedVideoRotation: Int? = null,
    @Json(name = "video_rotation_status") val videoRotationStatus: String? = null,
    @Json(name = "video_rotation_last_error") val videoRotationLastError: String? = null,
    @Json(name = "rotation_applied_by") val rotationAppliedBy: String? = null,
    @Json(name = "sync_status") val syncStatus: String? = null,
    @Json(name = "supported_rotations") val supportedRotations: List<Int>? = null,
    val accepted: Boolean? = null,
)
