package com.raltebex.app.data.devices

import com.squareup.moshi.Json

// status 响应体字段为 snake_case，用 @Json 显式映射。
data class SdClipDeleteState(
    @Json(name = "command_id") val commandId: String? = null,
    @Json(name = "command_status") val commandStatus: String? = null,
    @Json(name = "expired") val expired: Boolean = false,
    @Json(name = "error") val error: String? = null,
)
