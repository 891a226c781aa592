package com.raltebex.app.data.push

import com.squareup.moshi.Json

/**
 * 200 body of `POST /api/internal/push/register`: `{ "success": true }`.
 * `success` is nullable so a missing or null value still parses.
 */
data class PushRegisterResponse(
    @Json(name = "success") val success: Boolean?,
)
