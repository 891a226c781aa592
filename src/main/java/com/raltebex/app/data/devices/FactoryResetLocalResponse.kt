/*
 * Moshi-mapped reply to a local factory-reset command; every field is nullable and stays null when
 * the JSON omits it.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class FactoryResetLocalResponse(
    val accepted: Boolean? = null,
    @Json(name = "command_id") val commandId: String? = null,
    @Json(name = "device_id") val deviceId: String? = null,
    @Json(name = "ownership_preserved") val ownershipPreserved: Boolean? = null,
)
