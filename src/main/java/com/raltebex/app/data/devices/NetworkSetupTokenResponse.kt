/*
 * Moshi reply to a setup token request, possibly with a command id and publish flag; every field
 * has a null default, so missing keys decode as null.
 */
package com.raltebex.app.data.devices

import com.squareup.moshi.Json

data class NetworkSetupTokenResponse(
    @param:Json(name = "token_id") val tokenId: String? = null,
    @param:Json(name = "expires_at") val expiresAt: String? = null,
    @param:Json(name = "command_id") val commandId: String? = null,
    @param:Json(name = "command_published") val commandPublished: Boolean? = null,
)
