/*
 * Wraps an optional device ID as the JSON body for a read request.
 */
package com.raltebex.app.data.notifications

import com.squareup.moshi.Json

data class NotificationReadRequest(
    @Json(name = "device_id") val deviceId: String? = null,
)
