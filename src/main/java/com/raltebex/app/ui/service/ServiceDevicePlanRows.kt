/*
 * Builds plan, expiry and retention tiles for one camera from its cloudPlanSummary, then passes
 * the label/value pairs to compact.
 */
package com.raltebex.app.ui.service

import com.raltebex.app.R
import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.ui.devices.DeviceHealthTiles
import com.raltebex.app.ui.devices.MetricTileSpec

/**
 * Per-instance plan metrics for one camera: plan, expiry and retention. Only a `device`-sourced
 * plan summary yields rows.
 */
object ServiceDevicePlanRows {

    fun rows(
        device: AppDeviceSummary?,
        format: DeviceHealthTiles.Formatter,
        isoText: (String) -> String?,
    ): List<MetricTileSpec> {
        // A null device, a missing summary or a non-device source all return an empty list.
        val period = device?.cloudPlanSummary
            ?.takeIf { it.source == "device" } ?: return emptyList()
        // A null or empty expiresAt becomes null before isoText runs.
        val expires =
            ServiceDeviceCloudRow.expiresIso(period)?.let(isoText)
        // The day count is both the plural quantity and the format argument, so 30 selects and
        // fills the form for 30.
        val days = period.retentionDays?.let { format.quantity(R.plurals.retention_days_count, it, it) }
        return compact(
            listOf(
                R.string.device_detail_cloud_plan to period.planName,
                R.string.device_detail_cloud_expires to expires,
                R.string.device_detail_cloud_retention to days,
            ),
        )
    }
}
