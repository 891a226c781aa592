/*
 * One nullable support flag; null means the response did not report it.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class AllMotionEventsResponse(
    @Json(name = "supported")
    val supported: Boolean? = null
)
