package com.raltebex.app.ui.notifications

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.notifications.DevicePreference
import com.raltebex.app.data.notifications.NotificationPreferences

/**
 * Presentation state for the Preferences surface.
 *
 * [presentationIsCurrent] and [loading] together decide [canUsePresentation].
 */
data class NotificationPreferencesUiState(
    val loading: Boolean = false,
    val writing: Boolean = false,
    val pendingWriteKey: String? = null,
    val pendingWriteValue: Boolean? = null,
    val loaded: Boolean = false,
    val presentationIsCurrent: Boolean = true,
    val preferences: NotificationPreferences? = null,
    val failure: DevicesResult<*>? = null,
) {
    enum class LoadPhase { PENDING, FAILED, DECLARED }

    /**
     * False while loading, even if the presentation is current.
     */
    val canUsePresentation: Boolean
        get() = presentationIsCurrent && !loading

    /** Keeps "preferences not loaded yet" distinct from a declared empty device set. */
    val loadPhase: LoadPhase
        get() = when {
            // Loaded wins over failure, so a failure recorded after a successful load still
            // reports DECLARED.
            loaded -> LoadPhase.DECLARED
            failure != null -> LoadPhase.FAILED
            else -> LoadPhase.PENDING
        }

    /** The realtime device rows, only once the preferences are declared. */
    val declaredDevices: List<DevicePreference>
        get() = if (loadPhase == LoadPhase.DECLARED) {
            // Missing preferences or realtime section yield an empty list.
            preferences?.realtimeEvents?.devices.orEmpty()
        } else {
            emptyList()
        }

    /**
     * A section shows only when declared and listed; a null supported list hides it.
     */
    private fun supports(section: String): Boolean =
        loadPhase == LoadPhase.DECLARED &&
            preferences?.supportedPreferences?.contains(section) == true

    val showDailySummary: Boolean get() = supports("daily_summary")
    val showRealtimeEvents: Boolean get() = supports("realtime_events")
    val showDeviceOfflineAlerts: Boolean get() = supports("device_offline_alerts")
}
