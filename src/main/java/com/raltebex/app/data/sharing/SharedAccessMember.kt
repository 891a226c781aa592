/*
 * One shared-access entry from the server; sharedAt maps shared_at and every field may be null.
 */
package com.raltebex.app.data.sharing

import com.squareup.moshi.Json

data class SharedAccessMember(
    val email: String? = null,
    val role: String? = null,
    val status: String? = null,
    @Json(name = "shared_at") val sharedAt: String? = null
)
