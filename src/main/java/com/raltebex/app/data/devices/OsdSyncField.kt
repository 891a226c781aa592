/*
 * Holds one setting's desired and reported values plus its sync_status; OsdResponse reads desired
 * before reported.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class OsdSyncField<T>(
    val desired: T? = null,
    val reported: T? = null,
    @Json(name = "sync_status") val syncStatus: String? = null,
)
