package com.raltebex.app.data.devices

import com.squareup.moshi.Json

/**
 * Response to an SD-card format request: whether it was `accepted`
 * and the `command_id` it was given.
 */
data class SdCardFormatResponse(
    val accepted: Boolean? = null,
    @Json(name = "command_id") val commandId: String? = null,
)
