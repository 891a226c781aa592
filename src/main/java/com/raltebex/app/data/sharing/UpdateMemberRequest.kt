/*
 * Moshi request body changing one member's role on a device.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class UpdateMemberRequest(
    @Json(name = "device_id") val deviceId: String,
    val email: String,
    val role: String
)
