package com.raltebex.app.ui.service

import com.raltebex.app.R
import com.raltebex.app.data.subscriptions.SubscriptionCloudPlanSummary
import com.raltebex.app.data.subscriptions.SubscriptionCurrent
import com.raltebex.app.ui.devices.DeviceHealthTiles
import com.raltebex.app.ui.devices.MetricTileSpec

/**
 * Pure row composition for the Service topics. Each method maps domain state
 * to `(labelRes, value)` pairs and compacts them into [MetricTileSpec] rows;
 * a `null`/empty value means the row is not rendered. Ordering is fixed.
 */
object ServicePlanRows {

    /**
     * Subscription section tiles. Empty when there is no current subscription.
     * Plan name, status label (omitted when the code is unmapped), retention
     * and expiry are each shown only when known.
     */
    fun rows(
        current: SubscriptionCurrent?,
        cloudPlanSummary: SubscriptionCloudPlanSummary?,
        format: DeviceHealthTiles.Formatter,
        isoText: (String) -> String?,
    ): List<MetricTileSpec> {
        // The cloud plan summary alone never produces rows; without a current subscription the
        // whole section is empty, even if retention is known.
        current ?: return emptyList()
        // The list order here is the display order. compact only drops pairs whose value is null
        // or empty.
        return compact(
            listOf(
                R.string.device_detail_cloud_plan to current.planName,
                R.string.device_detail_cloud to
                    when (val status = ServiceSubscriptionStatusText.text(current.status)) {
                        is ServiceSubscriptionStatusText.Text.Frozen -> format.format(status.res)
                        // An unmapped status code gives null, which compact drops, so no status
                        // row is shown at all.
                        null -> null
                    },
                R.string.device_detail_cloud_retention to
                    cloudPlanSummary?.retentionDays?.let { days ->
                        format.quantity(R.plurals.retention_days_count, days, days)
                    },
                R.string.device_detail_cloud_expires to current.expiresAt?.let(isoText),
            ),
        )
    }
}
