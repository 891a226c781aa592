/*
 * Derives the sync presentation for one OSD position from the sync statuses of every content block
 * that the layout places there. osdPositionStatuses gathers those statuses. osdPositionSync passes
 * them, with the device's online state, to settingsSyncPresentation. osdPositionNote reads the
 * sync result first and recomputes the statuses for its fallback.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.R
import com.raltebex.app.data.devices.OsdContent
import com.raltebex.app.data.devices.OsdFields

internal fun DeviceSettingsUiState.osdPositionStatuses(position: String): List<String?> {
    // With no OSD data or no layout there are no statuses, so an empty list is returned.
    val currentOsd = osd ?: return emptyList()
    val layout = currentOsd.getLayout() ?: return emptyList()
    return OsdContent.blocks
        .filter { content -> layout.position(content) == position }
        .flatMap { content -> currentOsd.osd.statuses(content) }
}

internal fun DeviceSettingsUiState.osdPositionSync(position: String): SettingsSyncPresentation {
    val base = settingsSyncPresentation(
        osdPositionStatuses(position),
        device?.onlineState,
    )
    // Any OSD failure overrides the first property of the presentation with false, whatever the
    // statuses say.
    return if (osdFailure != null) base.copy(false) else base
}

/**
 * The sync note wins. Otherwise a pending status suppresses the note, and only a defaulted status
 * with nothing pending yields the default-value string.
 */
internal fun DeviceSettingsUiState.osdPositionNote(position: String): Int? =
    osdPositionSync(position).noteRes
        ?: if (osdPositionStatuses(position).contains("pending")) null
        else if (osdPositionStatuses(position).contains("defaulted")) {
            R.string.device_settings_sync_default
        } else {
            null
        }

/**
 * Each block contributes its enabled and position statuses, as nulls when fields are absent; OFF
 * contributes none.
 */
private fun OsdFields?.statuses(content: OsdContent): List<String?> =
    when (content) {
        OsdContent.TIME -> listOf(this?.timeEnabled?.syncStatus, this?.timePosition?.syncStatus)
        OsdContent.NAME -> listOf(this?.nameEnabled?.syncStatus, this?.namePosition?.syncStatus)
        OsdContent.LOGO -> listOf(this?.logoEnabled?.syncStatus, this?.logoPosition?.syncStatus)
        OsdContent.OFF -> emptyList()
    }
