/*
 * Rename body; the new name is sent under the display_name key.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class RenameDeviceRequest(
    @Json(name = "display_name") val displayName: String,
)
