package com.raltebex.app.data.push

import com.squareup.moshi.Json

/** 푸시 해제 응답 — `{success, unregistered}`. 빠진 필드를 허용하도록 둘 다 nullable. */
data class PushUnregisterResponse(
    @Json(name = "success") val success: Boolean?,
    @Json(name = "unregistered") val unregistered: Boolean?,
)
