package com.raltebex.app.liveview

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 데이터 채널로 들어오는 메시지의 형상. 모든 필드는 선택이며 없으면 null이다.
 */
@JsonClass(generateAdapter = false)
data class LiveViewDataChannelMessage(
    @Json(name = "event") val event: String? = null,
    @Json(name = "reason") val reason: String? = null,
    @Json(name = "limit_ms") val limitMs: Int? = null,
    @Json(name = "remaining_ms") val remainingMs: Int? = null,
    @Json(name = "clip_id") val clipId: String? = null,
    @Json(name = "position_ms") val positionMs: Int? = null,
    @Json(name = "stream") val stream: String? = null,
)
