/*
 * Holds the state of the timelapse settings screen: load and refresh flags, the device detail, the
 * fetched config, write progress and any edits the user has not saved yet. The getters derive what
 * the screen shows by laying each pending edit over the config's base value. Saving is gated on
 * ownership, no write in flight and a full set of values.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AppDeviceDetail
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.TimelapseConfigResponse
import com.raltebex.app.data.devices.TimelapseDailyWindow

import kotlin.Triple

data class TimelapseConfigUiState(
    val syncRefreshing: Boolean = false,
    val detailIsCurrent: Boolean = true,
    val refreshing: Boolean = false,
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val device: AppDeviceDetail? = null,
    val failure: DevicesResult<*>? = null,
    val config: TimelapseConfigResponse? = null,
    val writing: Boolean = false,
    val powerModeWritingTarget: String? = null,
    val qualityProfileWritingTarget: String? = null,
    val configFailure: DevicesResult<*>? = null,
    val pendingEnabled: Boolean? = null,
    val pendingIntervalS: Int? = null,
    val pendingUploadProfile: String? = null,
) {
    /**
     * Turns false while a refresh runs or the detail is stale, even for an owner; the role must
     * equal "OWNER" exactly.
     */
    val isOwner: Boolean
        get() = detailIsCurrent && !refreshing && device?.role == "OWNER"

    /**
     * A pending edit wins over the stored value, so pendingEnabled = false with a stored true
     * gives false; with neither, the result is null.
     */
    val effectiveEnabled: Boolean?
        get() = pendingEnabled ?: config?.baseConfig?.enabled

    val effectiveIntervalS: Int?
        get() = pendingIntervalS ?: config?.baseConfig?.intervalS

    val effectiveUploadProfile: String?
        get() = pendingUploadProfile ?: config?.baseConfig?.uploadProfile

    val intervalDisplayComponents: Triple<Int, Int, Int>?
        get() = TimelapseIntervalText.components(effectiveIntervalS)

    val reportedDailyWindow: TimelapseDailyWindow?
        get() = config?.reported?.dailyWindow

    /**
     * Any pending field counts, even one set back to the stored value.
     */
    val hasPendingChanges: Boolean
        get() = pendingEnabled != null || pendingIntervalS != null || pendingUploadProfile != null

    /**
     * Every effective value must be known, so with no config loaded a single edit still cannot be
     * saved.
     */
    val canSave: Boolean
        get() = isOwner && !writing && hasPendingChanges &&
            effectiveEnabled != null &&
            effectiveIntervalS != null &&
            effectiveUploadProfile != null

    /**
     * After a config write failure, the spinning flag is forced off so the sync state does not
     * keep reporting an update in progress.
     */
    val syncPresentation: SettingsSyncPresentation
        get() = settingsSyncPresentation(
            listOf(config?.syncStatus),
            device?.onlineState,
        ).let { status ->
            if (configFailure == null) status else status.copy(spinning = false)
        }
}
