/*
 * Maps the timeline entitlement JSON; isNone is true only for status "none", so a missing status
 * counts as not none.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class TimelineEntitlement(
    @Json(name = "status") val status: String? = null,
    @Json(name = "retention_days") val retentionDays: Int? = null,
    @Json(name = "window_start") val windowStart: String? = null,
) {
    val isNone: Boolean get() = status == TimelineContract.ENTITLEMENT_STATUS_NONE
}
