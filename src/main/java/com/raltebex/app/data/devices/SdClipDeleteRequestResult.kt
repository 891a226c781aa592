package com.raltebex.app.data.devices

import com.squareup.moshi.Json

// 响应体字段为 snake_case（accepted/pending/command_id），此处用 @Json 显式映射到 Kotlin 命名。
data class SdClipDeleteRequestResult(
    @Json(name = "accepted") val accepted: Boolean? = null,
    @Json(name = "pending") val pending: Boolean? = null,
    @Json(name = "command_id") val commandId: String? = null,
)
