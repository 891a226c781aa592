package com.raltebex.app.data.push

import com.squareup.moshi.Json

/** 푸시 해제 요청 본문 — `{platform, token}`. */
data class PushUnregisterRequest(
    @Json(name = "platform") val platform: String,
    @Json(name = "token") val token: String,
)
