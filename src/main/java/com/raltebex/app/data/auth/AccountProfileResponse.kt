/*
 * Account profile reply holding only the name, null when absent.
 */
package com.raltebex.app.data.auth

import com.squareup.moshi.Json

data class AccountProfileResponse(
    @Json(name = "name") val name: String? = null,
)
