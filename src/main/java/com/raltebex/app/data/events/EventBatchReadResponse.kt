package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** batch mark-read response — 各 item の結果 + 集計。 */
data class EventBatchReadResponse(
    val results: List<EventBatchReadResult>? = null,
    @Json(name = "updated_count") val updatedCount: Int? = null,
    @Json(name = "failed_count") val failedCount: Int? = null
)
