@file:JvmName("DeviceControlKt")

package com.raltebex.app.ui.devices

// The role sets the controls allow.
internal val OWNER_ONLY = setOf("OWNER")
/**
 * MEMBER appears only here, limiting members to Snapshot and Two-way talk.
 */
internal val OWNER_AND_MEMBER = setOf("OWNER", "MEMBER")
