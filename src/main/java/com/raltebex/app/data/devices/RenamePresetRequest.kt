/*
 * Request body renaming a preset and setting its sort order; both fields are required.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class RenamePresetRequest(
    val name: String,
    @Json(name = "sort_order")
    val sortOrder: Int
)
