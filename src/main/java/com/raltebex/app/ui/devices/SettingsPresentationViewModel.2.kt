package com.raltebex.app.ui.devices

import com.raltebex.app.ui.events.SharedVideosUiState
import com.raltebex.app.ui.firmware.FirmwareUpdateUiState
import com.raltebex.app.ui.geofence.GeofenceUiState
import com.raltebex.app.ui.notifications.NotificationPreferencesUiState
import com.raltebex.app.ui.notifications.QuietHoursUiState
import com.raltebex.app.ui.service.CellularDataWebLink
import com.raltebex.app.ui.service.ServiceUiState

/**
 * Forces a presentation-only Settings overview.
 *
 * Keeps the loaded values, resets transient flags and clears the device detail's live fields.
 */
internal fun DeviceSettingsUiState.settingsDisplayOnly(): DeviceSettingsUiState =
    DeviceSettingsUiState(
        loading = false,
        refreshing = false,
        voicePromptSaving = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            health = null,
            firmwareStatus = null,
            lastSeenAt = null,
            signalStrength = null,
            batteryLevel = null,
            runtime = null,
        ),
        arming = arming,
        voicePrompt = voicePrompt,
        voicePromptPendingFirmware = voicePromptPendingFirmware,
        fallback = fallback,
        signalingPresence = signalingPresence,
        orientation = orientation,
        localization = localization,
        osd = osd,
    )

/**
 * Same live-field clearing as the device overview; cloudUploadQualitySaving is reset while the
 * pending-firmware marker and the loaded quality are kept.
 */
internal fun RecordingPolicyUiState.settingsDisplayOnly(): RecordingPolicyUiState =
    RecordingPolicyUiState(
        loading = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            health = null,
            firmwareStatus = null,
            lastSeenAt = null,
            signalStrength = null,
            batteryLevel = null,
            runtime = null,
        ),
        policy = policy,
        cloudUploadQuality = cloudUploadQuality,
        cloudUploadQualitySaving = false,
        cloudUploadQualityPendingFirmware = cloudUploadQualityPendingFirmware,
    )

/**
 * Besides loaded, only config survives; the device keeps its settings but loses every live field.
 */
internal fun TimelapseConfigUiState.settingsDisplayOnly(): TimelapseConfigUiState =
    TimelapseConfigUiState(
        loading = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            health = null,
            firmwareStatus = null,
            lastSeenAt = null,
            signalStrength = null,
            batteryLevel = null,
            runtime = null,
        ),
        config = config,
    )

internal fun ConnectionTypeUiState.settingsDisplayOnly(): ConnectionTypeUiState =
    ConnectionTypeUiState(
        loading = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            health = null,
            firmwareStatus = null,
            lastSeenAt = null,
            signalStrength = null,
            batteryLevel = null,
            runtime = null,
        ),
    )

/**
 * checking is reset along with loading, so a check in flight shows as idle while the last status
 * stays.
 */
internal fun FirmwareUpdateUiState.settingsDisplayOnly(): FirmwareUpdateUiState =
    FirmwareUpdateUiState(
        loading = false,
        checking = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            health = null,
            firmwareStatus = null,
            lastSeenAt = null,
            signalStrength = null,
            batteryLevel = null,
            runtime = null,
        ),
        status = status,
    )

/**
 * saving is reset; config and area keep their loaded values.
 */
internal fun GeofenceUiState.settingsDisplayOnly(): GeofenceUiState =
    GeofenceUiState(
        loading = false,
        saving = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            health = null,
            firmwareStatus = null,
            lastSeenAt = null,
            signalStrength = null,
            batteryLevel = null,
            runtime = null,
        ),
        config = config,
        area = area,
    )

/**
 * This state has no device, so only loading needs resetting.
 */
internal fun SharedVideosUiState.settingsDisplayOnly(): SharedVideosUiState =
    SharedVideosUiState(
        loading = false,
        loaded = loaded,
        items = items,
        deviceNames = deviceNames,
        deviceTimeZones = deviceTimeZones,
    )

internal fun NotificationPreferencesUiState.settingsDisplayOnly(): NotificationPreferencesUiState =
    NotificationPreferencesUiState(
        loading = false,
        loaded = loaded,
        preferences = preferences,
    )

/**
 * There is no loading flag here; only saving is reset, and the limits and timezone suggestions are
 * kept.
 */
internal fun QuietHoursUiState.settingsDisplayOnly(): QuietHoursUiState =
    QuietHoursUiState(
        loaded = loaded,
        saving = false,
        enabled = enabled,
        windows = windows,
        timezoneIana = timezoneIana,
        timezoneRequired = timezoneRequired,
        maxWindows = maxWindows,
        suggestedTimezones = suggestedTimezones,
    )

/**
 * The device copy also drops health, so only loaded and the trimmed device remain.
 */
internal fun DeviceHealthUiState.settingsDisplayOnly(): DeviceHealthUiState =
    DeviceHealthUiState(
        loading = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            health = null,
            firmwareStatus = null,
            lastSeenAt = null,
            signalStrength = null,
            batteryLevel = null,
            runtime = null,
        ),
    )

/**
 * Purchase ids come from the original devices, before afterFailedListRefetch rewrites them, so the
 * check sees each untouched runtimeSim; ids are appended to the existing ones.
 */
internal fun ServiceUiState.settingsDisplayOnly(): ServiceUiState =
    ServiceUiState(
        loading = false,
        displayPurchaseDeviceIds = displayPurchaseDeviceIds +
            devices
                .filter {
                    // role is passed as planId, and a null runtimeSim gives a null classification;
                    // devices without a deviceId are dropped after filtering.
                    CellularDataWebLink.showsPurchase(
                        planId = it.role,
                        runtimeClassification = it.runtimeSim?.classification,
                    )
                }
                .mapNotNull { it.deviceId },
        subscriptionLoaded = subscriptionLoaded,
        subscription = subscription,
        plansLoaded = plansLoaded,
        plans = plans,
        cellularPlansLoaded = cellularPlansLoaded,
        cellularPlans = cellularPlans,
        devicesLoaded = devicesLoaded,
        devices = devices.map { it.afterFailedListRefetch() },
    )
