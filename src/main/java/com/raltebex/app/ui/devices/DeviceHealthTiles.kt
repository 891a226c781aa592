package com.raltebex.app.ui.devices

import com.raltebex.app.R
import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.ui.service.SimStatusText

/**
 * Map an [AppDeviceDetail]'s telemetry into the uniform [MetricTileSpec] rows
 * the Devices-tab health surfaces render. Pure data — no Compose — so it is
 * fully unit-testable on the JVM.
 *
 * String resolution (battery %, age strings, power-source labels) is not
 * available outside a Composable, so it is injected through [Formatter], which
 * the screen supplies.
 */
object DeviceHealthTiles {

    /** Resolves string-resource ids (Android `R.string` ids) to localized text. */
    interface Formatter {
        /** Resolve a plain (non-plural) string resource, formatted with [args]. */
        fun format(resId: Int, vararg args: Any): String

        /** Resolve a quantitative plurals resource with [quantity]. */
        fun quantity(resId: Int, quantity: Int, vararg args: Any): String

        /**
         * Render an instant [iso] as a localized, readable date+time in
         * [timeZone] (an IANA id, e.g. the device's `timezoneIana`); a null
         * [timeZone] is left to the implementation. The default returns [iso]
         * verbatim so pure-data tests need no formatter.
         */
        fun time(iso: String, timeZone: String?): String = iso

        /**
         * Render a past instant as a human relative string. The default returns
         * [iso] verbatim so pure-data tests need no formatter; an empty result
         * drops the "last updated" row.
         */
        fun relativeTime(iso: String): String = iso
    }

    /**
     * Material-24 icon resources for the health rows, so each row carries a
     * distinct, category-recognizable shape next to its label.
     */
    private object LabelIcon {
        val connection: Int = R.drawable.ic_settings_input_antenna_24
        val battery: Int = R.drawable.ic_battery_full_24
        val firmware: Int = R.drawable.ic_memory_24
        val lastUpdated: Int = R.drawable.ic_schedule_24
        val powerSource: Int = R.drawable.ic_bolt_24
        val model: Int = R.drawable.ic_videocam_outline_24
        val serial: Int = R.drawable.ic_tag_24
        val lastSeen: Int = R.drawable.ic_visibility_24

        /** Wi-Fi or cellular icon for the signal row; null when the network kind is unknown. */
        fun signal(network: String?): Int? = when (SignalLevel.isWifi(network)) {
            true -> R.drawable.ic_wifi_24
            false -> R.drawable.ic_signal_cellular_4_bar_24
            null -> null
        }
    }

    /** Human-readable age of an ISO instant for a tile "last updated" value. */
    internal fun lastUpdatedValue(
        device: AppDeviceDetail?,
        format: Formatter,
    ): String? {
        val reportedAt = device?.telemetry?.reportedAt
        return if (!reportedAt.isNullOrEmpty()) {
            // An empty relative string becomes null, which drops the row. A missing or empty
            // reportedAt instead keeps the row with "not reported".
            format.relativeTime(reportedAt).ifEmpty { null }
        } else {
            format.format(R.string.health_value_not_reported)
        }
    }

    /**
     * Summary tile grid: battery, signal, connection, firmware and last updated.
     * Missing values render the "not reported" string; the last-updated tile is
     * dropped when its relative-age string comes back empty.
     */
    fun summary(
        device: AppDeviceDetail?,
        format: Formatter,
    ): List<MetricTileSpec> {
        // Only the last-updated tile can be null. The other four always exist, falling back to
        // "not reported".
        val t = device?.telemetry
        // batteryPercent goes through toInt(), so a fractional reading such as 87.9 is shown as
        // 87.
        return listOf(
            MetricTileSpec(R.string.health_label_battery, orNotReported(t?.batteryPercent?.let { format.format(R.string.devices_battery_percent, it.toInt()) }, format), iconRes = LabelIcon.battery),
            MetricTileSpec(R.string.health_label_signal, signalValue(t?.rssiDbm, t?.network, format), iconRes = LabelIcon.signal(t?.network)),
            MetricTileSpec(R.string.health_label_connection, orNotReported(device?.connectionLabel, format), iconRes = LabelIcon.connection),
            MetricTileSpec(R.string.health_label_firmware, orNotReported(t?.firmwareVersion, format), iconRes = LabelIcon.firmware),
            lastUpdatedValue(device, format)?.let { MetricTileSpec(R.string.health_label_last_updated, it, iconRes = LabelIcon.lastUpdated) },
        ).filterNotNull()
    }

    /** Grouped section model for the detail sheet. */
    data class Section(
        val titleRes: Int,
        val rows: List<MetricTileSpec>,
    )

    /**
     * Detail-sheet sections: Power (battery + power source), Network
     * (connection + signal), Device details (model, serial, firmware,
     * last-seen, last-updated). Empty sections are omitted so a partial camera
     * shows only what it has; no device yields no sections.
     */
    fun sections(
        device: AppDeviceDetail?,
        format: Formatter,
    ): List<Section> {
        /**
         * Without a device there is no telemetry or identity to show. Every re-grouping built on
         * this method then also returns nothing.
         */
        if (device == null) return emptyList()
        val t = device.telemetry

        // Power: battery + power source, one of each
        val powerRows = compactWithIcon(
            listOf(
                Triple(R.string.health_label_battery, orNotReported(t?.batteryPercent?.let { format.format(R.string.devices_battery_percent, it.toInt()) }, format), LabelIcon.battery),
                Triple(R.string.health_label_power_source, powerSourceValue(t?.powerSource, format), LabelIcon.powerSource),
            ),
        )

        // Network: connection type + signal
        val networkRows = compactWithIcon(
            listOf(
                Triple(R.string.health_label_connection, orNotReported(device.connectionLabel, format), LabelIcon.connection),
                Triple(R.string.health_label_signal, signalValue(t?.rssiDbm, t?.network, format), LabelIcon.signal(t?.network)),
            ),
        )

        // Device details: model, serial, firmware, last seen, last updated
        val detailRows = compactWithIcon(
            listOf(
                Triple(R.string.health_label_model, orNotReported(device.model, format), LabelIcon.model),
                Triple(R.string.health_label_serial, orNotReported(device.serialNumber, format), LabelIcon.serial),
                Triple(R.string.health_label_firmware, orNotReported(t?.firmwareVersion, format), LabelIcon.firmware),
                Triple(R.string.device_detail_last_seen, device.lastSeenAt?.let { format.time(it, device.timezoneIana) }, LabelIcon.lastSeen),
                Triple(R.string.health_label_last_updated, lastUpdatedValue(device, format), LabelIcon.lastUpdated),
            ),
        )

        /**
         * Sections are filtered only after all three are built, so the section order stays fixed:
         * power, network, details.
         */
        return listOf(
            Section(R.string.health_section_power, powerRows),
            Section(R.string.health_section_network, networkRows),
            Section(R.string.health_section_device_details, detailRows),
        ).filter { it.rows.isNotEmpty() }
    }

    /**
     * General-screen sections: a single **Health** section holding the
     * Battery, Power source and Signal rows, re-grouped (not re-derived) from
     * [sections] so the values are identical across surfaces. Empty when none
     * of those rows exist.
     */
    fun generalSections(
        device: AppDeviceDetail?,
        format: Formatter,
    ): List<Section> {
        // Rows are selected by their label id, so relabelling a row in [sections] silently removes
        // it from this section.
        val healthLabels =
            setOf(
                R.string.health_label_battery,
                R.string.health_label_power_source,
                R.string.health_label_signal,
            )
        // Reusing [sections] means a null device also yields an empty list here.
        val all = sections(device, format)
        val flat = all.flatMap { it.rows }

        // Order follows [sections]: battery, then power source, then signal.
        val health = flat.filter { it.labelRes in healthLabels }

        // At most one section is returned.
        return buildList {
            if (health.isNotEmpty()) add(Section(R.string.health_screen_title, health))
            // Only the Health card here; device details and the IP address
            // are built by aboutSections.
        }
    }

    /**
     * About-screen sections, re-grouped from [sections]:
     *
     * - **About this camera**: Model + Serial.
     * - **Current version**: firmware (relabelled "Current version") / Last
     *   seen / Last updated.
     * - **IP address**: the Wi-Fi IP; a "Not connected" placeholder when the
     *   value is absent, and no row at all for the `""` sentinel.
     *
     * Empty sections are omitted; no device yields no sections.
     */
    fun aboutSections(
        device: AppDeviceDetail?,
        format: Formatter,
    ): List<Section> {
        if (device == null) return emptyList()
        // Matched by label id against [sections]. The relabel below must run after this filter,
        // because the new label is not in the set.
        val deviceDetailLabels =
            setOf(
                R.string.health_label_model,
                R.string.health_label_serial,
            )
        val currentVersionLabels =
            setOf(
                R.string.health_label_firmware,
                R.string.device_detail_last_seen,
                R.string.health_label_last_updated,
            )
        // Model and serial keep their [sections] order, as do firmware, last seen and last
        // updated.
        val all = sections(device, format)
        val flat = all.flatMap { it.rows }

        val deviceDetails = flat.filter { it.labelRes in deviceDetailLabels }
        // The firmware row from [sections] is relabelled "Current version" here.
        val currentVersion = flat.filter { it.labelRes in currentVersionLabels }
            .map { row ->
                if (row.labelRes == R.string.health_label_firmware) {
                    // copy keeps the value and icon and only swaps the label.
                    row.copy(labelRes = R.string.device_firmware_current_version_label)
                } else {
                    row
                }
            }

        // "" sentinel: no IP row; absent: "Not connected" placeholder.
        val wifi = device.wifiIpAddress
        val ipRow = when {
            // The blank string is matched before the null check, so the next branch only ever sees
            // null. A blank IP yields no row, and a missing IP yields the "Not connected"
            // placeholder.
            wifi == "" -> emptyList()
            // The IP row carries no icon, unlike the rows from [sections].
            wifi.isNullOrEmpty() -> listOf(MetricTileSpec(R.string.device_wifi_status_ip, format.format(R.string.device_wifi_status_not_connected)))
            else -> listOf(MetricTileSpec(R.string.device_wifi_status_ip, wifi))
        }

        // The IP section's title reuses the same string as its single row label.
        return listOf(
            Section(R.string.device_about_title, deviceDetails),
            Section(R.string.device_firmware_section_title, currentVersion),
            Section(R.string.device_wifi_status_ip, ipRow),
        ).filter { it.rows.isNotEmpty() }
    }

    /**
     * Empty strings are treated the same as null.
     */
    private fun orNotReported(value: String?, format: Formatter): String =
        if (value.isNullOrEmpty()) format.format(R.string.health_value_not_reported) else value

    internal fun signalValue(rssiDbm: Int?, network: String?, format: Formatter): String {
        if (rssiDbm == null) {
            return format.format(R.string.health_value_not_reported)
        }
        // An rssi value that SignalLevel cannot grade also reads "not reported", so the signal row
        // is never dropped.
        return SignalLevel.level(rssiDbm, network)
            ?.let { format.format(SignalLevel.levelLabelRes(it)) }
            ?: format.format(R.string.health_value_not_reported)
    }

    /** Map the camera's power source to a formatted label, or null if unknown. */
    internal fun powerSourceValue(wire: String?, format: Formatter): String? {
        // Empty is treated like null, so the row stays and shows "not reported".
        if (wire.isNullOrEmpty()) {
            return format.format(R.string.health_value_not_reported)
        }
        // A non-empty but unrecognized source returns null rather than "not reported", so
        // [compactWithIcon] drops the power-source row entirely.
        val labelRes = powerSourceLabelRes(wire) ?: return null
        return format.format(labelRes)
    }

    /**
     * Exact, case-sensitive match on the wire value. Anything else yields null.
     */
    fun powerSourceLabelRes(wire: String): Int? = when (wire) {
        "battery" -> R.string.health_power_source_battery
        "usb" -> R.string.health_power_source_usb
        "solar" -> R.string.health_power_source_solar
        else -> null
    }

    /**
     * The SIM / data-plan rows, sourced from [AppDeviceDetail.sim]. Returns an
     * EMPTY list when [device] or its `sim` is null, so the caller renders
     * nothing rather than a list of blanks. Rows without a value are dropped.
     */
    fun simRows(device: AppDeviceDetail?, format: Formatter): List<MetricTileSpec> {
        // A null device or null sim both give an empty list.
        val sim = device?.sim ?: return emptyList()
        return compact(
            listOf(
                R.string.device_detail_sim to sim.iccidLast4,
                R.string.device_detail_sim_status to SimStatusText.statusRes(sim.status, sim.packageCode, sim.dataTotalMb)?.let(format::format),
                R.string.device_detail_sim_carrier to sim.carrier,
                R.string.device_detail_sim_plan to sim.planName,
                R.string.device_detail_sim_data_used to sim.dataUsedMb?.let { format.format(R.string.device_detail_megabytes, it) },
                R.string.device_detail_sim_data_total to sim.dataTotalMb?.let { format.format(R.string.device_detail_megabytes, it) },
                R.string.device_detail_sim_data_remaining to sim.dataRemainingMb?.let { format.format(R.string.device_detail_megabytes, it) },
                R.string.device_detail_sim_expiry to sim.planExpiry,
                R.string.device_detail_sim_synced to sim.lastSyncedAt?.let { format.time(it, device.timezoneIana) },
            ),
        )
    }

    /**
     * Keep only candidates whose value is present (non-empty), in their given
     * order.
     */
    private fun compact(candidates: List<Pair<Int, String?>>): List<MetricTileSpec> =
        candidates.mapNotNull { (label, value) ->
            if (value.isNullOrEmpty()) null else MetricTileSpec(label, value)
        }

    /**
     * Only null or empty values drop a row. Every "not reported" fallback is non-empty input here,
     * so those rows survive. Only a missing last-seen, an unknown power source or an empty
     * relative age removes one.
     */
    private fun compactWithIcon(candidates: List<Triple<Int, String?, Int?>>): List<MetricTileSpec> =
        candidates.mapNotNull { (label, value, icon) ->
            if (value.isNullOrEmpty()) null else MetricTileSpec(label, value, iconRes = icon)
        }
}
