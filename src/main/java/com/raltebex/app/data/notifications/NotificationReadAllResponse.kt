package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

/**
 * Holds the JSON result of a read-all action: success flag, affected count and capped flag.
 */
data class NotificationReadAllResponse(
    @Json(name = "read_all") val readAll: Boolean? = null,
    @Json(name = "affected_count") val affectedCount: Int? = null,
    val capped: Boolean? = null,
)
