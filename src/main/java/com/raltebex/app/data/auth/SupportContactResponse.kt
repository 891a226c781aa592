/*
 * Response holding the support center URL under support_center_url.
 */
package com.raltebex.app.data.auth

import com.squareup.moshi.Json

data class SupportContactResponse(
    @Json(name = "support_center_url") val supportCenterUrl: String,
)
