package com.raltebex.app.ui.devices

/** Arming mode of a device together with the modes it supports. */
data class DashboardArmingMode(
    val armingMode: String?,
    val supportedModes: List<String>,
)
