/*
 * Names the device row being written; pending marks invites, not members.
 */
package com.raltebex.app.ui.sharing

data class SharedAccessWriteTarget(
    val deviceId: String,
    val email: String,
    val pending: Boolean,
)
