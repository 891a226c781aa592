/*
 * Keeps the last UI states for settings screens in String-keyed maps per kind and in single
 * nullable slots, all plain mutable values written and read directly by callers. As an androidx
 * ViewModel it outlives configuration changes, so these values persist across activity recreation.
 * The settingsDisplayOnly functions rebuild each state for a static view: loading, refreshing and
 * writing flags become false, loaded data passes through, and any device copy has onlineState,
 * runtimeSim, lastSeenAt and telemetry set to null. Pending-firmware flags pass through rather
 * than being reset.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import com.raltebex.app.ui.events.SharedVideosUiState
import com.raltebex.app.ui.firmware.FirmwareUpdateUiState
import com.raltebex.app.ui.geofence.GeofenceUiState
import com.raltebex.app.ui.notifications.NotificationPreferencesUiState
import com.raltebex.app.ui.notifications.QuietHoursUiState
import com.raltebex.app.ui.service.CellularDataWebLink
import com.raltebex.app.ui.service.ServiceUiState
import com.raltebex.app.ui.settings.VideoCacheViewModel

/** Holds per-device and global UI read models for settings presentation. */
class SettingsPresentationViewModel : ViewModel() {
    /**
     * The maps are not observable; a missing key means no state has been stored for it.
     */
    val cellular = mutableMapOf<String, DeviceHealthUiState>()
    val settings = mutableMapOf<String, DeviceSettingsUiState>()
    val recording = mutableMapOf<String, RecordingPolicyUiState>()
    val timelapse = mutableMapOf<String, TimelapseConfigUiState>()
    val connection = mutableMapOf<String, ConnectionTypeUiState>()
    val firmware = mutableMapOf<String, FirmwareUpdateUiState>()
    /**
     * Internal, unlike the other maps, so it is reachable only within this module.
     */
    internal val geofence = mutableMapOf<String, GeofenceUiState>()

    /**
     * Each slot stays null until a caller assigns it.
     */
    var notificationPreferences: NotificationPreferencesUiState? = null
    var quietHours: QuietHoursUiState? = null
    var service: ServiceUiState? = null
    var sharedVideos: SharedVideosUiState? = null
    var videoCache: VideoCacheViewModel.State? = null
}

/**
 * Forces a presentation-only Settings overview.
 *
 * Keeps the loaded values, resets transient flags and clears the device detail's live fields.
 */
internal fun DeviceSettingsUiState.settingsDisplayOnly(): DeviceSettingsUiState =
    DeviceSettingsUiState(
        loading = false,
        settingsRefreshing = false,
        voicePromptWriting = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            lastSeenAt = null,
            telemetry = null,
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
 * cloudUploadQualityWriting is reset, while cloudUploadQualityPendingFirmware and policy keep
 * their loaded values.
 */
internal fun RecordingPolicyUiState.settingsDisplayOnly(): RecordingPolicyUiState =
    RecordingPolicyUiState(
        loading = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            lastSeenAt = null,
            telemetry = null,
        ),
        policy = policy,
        cloudUploadQuality = cloudUploadQuality,
        cloudUploadQualityWriting = false,
        cloudUploadQualityPendingFirmware = cloudUploadQualityPendingFirmware,
    )

/**
 * Only loading is cleared; config is kept as loaded.
 */
internal fun TimelapseConfigUiState.settingsDisplayOnly(): TimelapseConfigUiState =
    TimelapseConfigUiState(
        loading = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            lastSeenAt = null,
            telemetry = null,
        ),
        config = config,
    )

/**
 * Only loading, loaded and the trimmed device are passed to the new state.
 */
internal fun ConnectionTypeUiState.settingsDisplayOnly(): ConnectionTypeUiState =
    ConnectionTypeUiState(
        loading = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            lastSeenAt = null,
            telemetry = null,
        ),
    )

/**
 * refreshing is reset along with loading, so a check in flight shows as idle while the last
 * status stays.
 */
internal fun FirmwareUpdateUiState.settingsDisplayOnly(): FirmwareUpdateUiState =
    FirmwareUpdateUiState(
        loading = false,
        refreshing = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            lastSeenAt = null,
            telemetry = null,
        ),
        status = status,
    )

/**
 * configWriting is reset; config and area keep their loaded values.
 */
internal fun GeofenceUiState.settingsDisplayOnly(): GeofenceUiState =
    GeofenceUiState(
        loading = false,
        configWriting = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            lastSeenAt = null,
            telemetry = null,
        ),
        config = config,
        area = area,
    )

/**
 * This state has no device, so nothing is trimmed; items and the per-device name and time-zone
 * lookups pass through.
 */
internal fun SharedVideosUiState.settingsDisplayOnly(): SharedVideosUiState =
    SharedVideosUiState(
        loading = false,
        loaded = loaded,
        items = items,
        deviceNames = deviceNames,
        deviceTimeZones = deviceTimeZones,
    )

/**
 * Only loading is reset; preferences are kept.
 */
internal fun NotificationPreferencesUiState.settingsDisplayOnly(): NotificationPreferencesUiState =
    NotificationPreferencesUiState(
        loading = false,
        loaded = loaded,
        preferences = preferences,
    )

/**
 * There is no loading flag here; only writing is reset, and the limits and timezone suggestions are
 * kept.
 */
internal fun QuietHoursUiState.settingsDisplayOnly(): QuietHoursUiState =
    QuietHoursUiState(
        loaded = loaded,
        writing = false,
        enabled = enabled,
        windows = windows,
        timezoneIana = timezoneIana,
        timezoneRequired = timezoneRequired,
        maxWindows = maxWindows,
        suggestedTimezones = suggestedTimezones,
    )

/**
 * The device copy also drops telemetry, so only loaded and the trimmed device remain.
 */
internal fun DeviceHealthUiState.settingsDisplayOnly(): DeviceHealthUiState =
    DeviceHealthUiState(
        loading = false,
        loaded = loaded,
        device = device?.copy(
            onlineState = null,
            runtimeSim = null,
            lastSeenAt = null,
            telemetry = null,
        ),
    )

/**
 * The purchase filter reads the receiver's untouched devices, so it sees each runtimeSim before
 * the devices are replaced through afterFailedListRefetch below. Matching deviceIds are added
 * after the existing displayPurchaseDeviceIds. The loaded flags and the subscription, plans and
 * cellularPlans values pass through unchanged.
 */
internal fun ServiceUiState.settingsDisplayOnly(): ServiceUiState =
    ServiceUiState(
        displayPurchaseDeviceIds = displayPurchaseDeviceIds +
            devices
                .filter {
                    // A null runtimeSim gives a null classification; devices without a deviceId are
                    // dropped after filtering.
                    CellularDataWebLink.showsPurchase(
                        role = it.role,
                        classification = it.runtimeSim?.classification,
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
