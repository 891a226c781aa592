package com.raltebex.app.ui.service

import com.raltebex.app.R
import com.raltebex.app.data.devices.Sim
import com.raltebex.app.ui.devices.DeviceHealthTiles
import com.raltebex.app.ui.devices.MetricTileSpec

/**
 * Pure row composition for the SIM topic. Maps the typed `Sim` + provider
 * classification to [MetricTileSpec] rows in a deterministic order (labels are
 * R.string ints); an empty list means the section is not rendered.
 *
 * Rules keyed off the provider classification:
 *   - [CLASSIFICATION_INTERNAL] - the service row is shown and, when a prior
 *     sync is recorded (`lastSyncedAt` non-empty), the data balance rows too.
 *   - [CLASSIFICATION_EXTERNAL] - the service row and the external-provider
 *     note are shown, without balance rows.
 *   - [CLASSIFICATION_UNKNOWN] - no service row.
 */
object ServiceSimRows {

    data class BalanceUsage(val used: Long, val total: Long)

    fun showsServiceRow(classification: String?): Boolean =
        classification == CLASSIFICATION_INTERNAL ||
            classification == CLASSIFICATION_EXTERNAL

    fun showsBalance(classification: String?, lastSyncedAt: String?): Boolean =
        classification == CLASSIFICATION_INTERNAL && !lastSyncedAt.isNullOrEmpty()

    fun showsExternalNote(classification: String?): Boolean =
        classification == CLASSIFICATION_EXTERNAL

    fun balanceUsage(sim: Sim?, classification: String?): BalanceUsage? {
        if (sim == null) return null
        // Uses the same gate as the balance rows in rows, so usage is available exactly when those
        // rows can show.
        if (!showsBalance(classification, sim.lastSyncedAt)) return null
        val total = sim.dataTotalMb ?: return null
        // Usage is returned only when total is positive, e.g. used 250, total 1000. A total of 0
        // or below gives null.
        if (total <= 0L) return null
        val used = sim.dataUsedMb ?: return null
        return BalanceUsage(used = used, total = total)
    }

    /**
     * Spec rows for the SIM grid. A null sim omits the whole topic. Balance
     * rows are added only when [showsBalance] holds.
     */
    fun rows(
        sim: Sim?,
        classification: String?,
        format: DeviceHealthTiles.Formatter,
        isoText: (String) -> String,
    ): List<MetricTileSpec> {
        sim ?: return emptyList()
        val rows = mutableListOf<Pair<Int, String?>>()
        rows += R.string.device_detail_sim to sim.iccidLast4
        rows += R.string.device_detail_sim_status to
            SimStatusText.statusRes(sim.status, sim.packageCode, sim.dataTotalMb)
                ?.let { format.format(it) }
        rows += R.string.device_detail_sim_carrier to sim.carrier
        rows += R.string.device_detail_sim_plan to sim.planName
        // Balance figures appear only for an internal SIM with a recorded sync. Each of the three
        // rows is still dropped when its own value is null.
        if (showsBalance(classification, sim.lastSyncedAt)) {
            rows += R.string.device_detail_sim_data_remaining to
                sim.dataRemainingMb?.let {
                    format.format(R.string.device_detail_megabytes, it)
                }
            rows += R.string.device_detail_sim_data_used to
                sim.dataUsedMb?.let {
                    format.format(R.string.device_detail_megabytes, it)
                }
            rows += R.string.device_detail_sim_data_total to
                sim.dataTotalMb?.let {
                    format.format(R.string.device_detail_megabytes, it)
                }
        }
        // Expiry and sync time always come after the optional balance rows, so the order stays the
        // same whether or not balance is shown.
        rows += R.string.device_detail_sim_expiry to
            sim.planExpiry?.let(isoText)
        rows += R.string.device_detail_sim_synced to
            sim.lastSyncedAt?.let(isoText)
        return compact(rows)
    }

    /**
     * Classifications are compared by exact string equality. Null or any other value gets no
     * service row, no balance and no note, like CLASSIFICATION_UNKNOWN.
     */
    const val CLASSIFICATION_INTERNAL = "internal_eiotclub"
    const val CLASSIFICATION_EXTERNAL = "external_or_unknown"
    const val CLASSIFICATION_UNKNOWN = "unknown"
}
