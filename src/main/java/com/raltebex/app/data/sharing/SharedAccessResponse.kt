/*
 * Moshi model holding devices shared with the user and devices the user shares.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class SharedAccessResponse(
    @Json(name = "devices_shared_with_me") val devicesSharedWithMe: List<SharedWithMeDevice>? = null,
    @Json(name = "devices_i_share") val devicesIShare: List<DeviceIShare>? = null
)
