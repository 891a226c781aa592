/*
 * Holds per-field OsdSyncField wrappers for the six overlay keys, and gathers their sync statuses
 * in a fixed order.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class OsdFields(
    @Json(name = "time_enabled") val timeEnabled: OsdSyncField<Boolean>? = null,
    @Json(name = "time_position") val timePosition: OsdSyncField<String>? = null,
    @Json(name = "name_enabled") val nameEnabled: OsdSyncField<Boolean>? = null,
    @Json(name = "name_position") val namePosition: OsdSyncField<String>? = null,
    @Json(name = "logo_enabled") val logoEnabled: OsdSyncField<Boolean>? = null,
    @Json(name = "logo_position") val logoPosition: OsdSyncField<String>? = null,
) {
    /**
     * Order is time, name, logo, each with enabled before position. An absent field gives null in
     * its slot, so the list always has six entries.
     */
    val syncStatuses: List<String?>
        get() = listOf(
            timeEnabled?.syncStatus,
            timePosition?.syncStatus,
            nameEnabled?.syncStatus,
            namePosition?.syncStatus,
            logoEnabled?.syncStatus,
            logoPosition?.syncStatus,
        )
}
