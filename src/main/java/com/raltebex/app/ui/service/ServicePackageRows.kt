package com.raltebex.app.ui.service

import com.raltebex.app.R
import com.raltebex.app.data.subscriptions.CellularPackage
import com.raltebex.app.ui.devices.DeviceHealthTiles
import com.raltebex.app.ui.devices.MetricTileSpec

/**
 * The cellular package rows: plan name with status label, and the formatted expiry.
 * A missing field yields no row.
 */
object ServicePackageRows {

    fun rows(
        pkg: CellularPackage,
        format: DeviceHealthTiles.Formatter,
        isoText: (String) -> String,
    ): List<MetricTileSpec> = buildList {
        // Plan name and status label share one row, one per line.
        val statusText = pkg.statusLabel?.takeIf { it.isNotEmpty() }
        val planText = pkg.planName?.takeIf { it.isNotEmpty() }
        // Empty strings count as missing. With both present the row reads plan, newline, status.
        // With one present it shows that alone. With neither there is no row.
        listOfNotNull(planText, statusText)
            .joinToString("\n")
            .takeIf { it.isNotEmpty() }
            ?.let { add(MetricTileSpec(R.string.device_detail_sim_plan, it)) }
        // Only a null expiresAt skips this row. An empty one still reaches isoText and adds a row.
        pkg.expiresAt?.let(isoText)?.let { add(MetricTileSpec(R.string.device_detail_sim_expiry, it)) }
    }
}
