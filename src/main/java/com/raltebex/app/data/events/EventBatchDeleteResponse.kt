package com.raltebex.app.data.events

import com.squareup.moshi.Json

/** batch delete response — per-item status + 集計。 */
data class EventBatchDeleteResponse(
    val results: List<EventBatchDeleteResult>? = null,
    @Json(name = "deleted_count") val deletedCount: Int? = null,
    @Json(name = "failed_count") val failedCount: Int? = null
)
