package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** イベントクリップ要求のリクエストボディ。 */
data class EventClipRequest(
    @Json(name = "device_id") val deviceId: String,
)
