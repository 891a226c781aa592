/*
 * One warning in a transfer eligibility reply; its JSON keys match the property names, so no @Json
 * is needed.
 */
package com.raltebex.app.data.devices

data class TransferWarning(
    val code: String? = null,
    val message: String? = null,
)
