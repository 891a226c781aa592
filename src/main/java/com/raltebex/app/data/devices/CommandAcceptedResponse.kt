/*
 * Moshi-decoded acknowledgement of a device command; every field is nullable, so absent keys
 * become null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class CommandAcceptedResponse(
    val accepted: Boolean? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "command_id") val commandId: String? = null
)
