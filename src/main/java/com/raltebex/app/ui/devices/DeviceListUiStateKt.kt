/*
 * Looks up a device's role in the current list by id, returning null when absent.
 */
@file:JvmName("DeviceListUiStateKt")

package com.raltebex.app.ui.devices

fun DeviceListUiState.roleFor(deviceId: String): String? =
    devices.firstOrNull { it.deviceId == deviceId }?.role
