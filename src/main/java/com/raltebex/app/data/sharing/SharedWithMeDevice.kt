/*
 * Moshi model of one device shared with the user by its owner.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

/**
 * All fields default to null, so any key missing from the JSON reads as null.
 */
data class SharedWithMeDevice(
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "display_name") val displayName: String? = null,
    val model: String? = null,
    val role: String? = null,
    val status: String? = null,
    @Json(name = "owner_email") val ownerEmail: String? = null,
    val capabilities: List<String>? = null,
    @Json(name = "shared_at") val sharedAt: String? = null,
    @Json(name = "accepted_at") val acceptedAt: String? = null
)
