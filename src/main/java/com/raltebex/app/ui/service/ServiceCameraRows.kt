/*
 * Turns device summaries into rows of id, display name and coverage, in input order, skipping each
 * device whose deviceId is null or empty.
 */
package com.raltebex.app.ui.service

import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.ui.common.DeviceNameText

/** Per-camera service coverage rows. Devices without a usable id are discarded. */
object ServiceCameraRows {

    data class Row(
        val id: String,
        val name: String,
        val coverage: ServiceCameraCoverage,
    )

    fun rows(devices: List<AppDeviceSummary>): List<Row> =
        devices.mapNotNull { device ->
            val id = device.deviceId
            /**
             * An empty string counts as missing, so a device with deviceId "" yields no row
             * instead of a row with a blank id.
             */
            if (id.isNullOrEmpty()) {
                null
            } else {
                Row(
                    id = id,
                    name = DeviceNameText.of(device.displayName),
                    coverage = ServiceCameraCoverage.of(device.cloudAccessSummary),
                )
            }
        }
}
