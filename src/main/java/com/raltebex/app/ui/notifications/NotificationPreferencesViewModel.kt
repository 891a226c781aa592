/*
 * Holds the notification preferences in one StateFlow. refresh loads them, and each public setter
 * builds a one-field request that it hands to patch. patch allows one write at a time, and only
 * while the loaded presentation is usable. It records a pending key and Boolean value so the UI
 * can show the intended value until the server answers. On success, loads and writes replace the
 * preferences with the repository's returned data. On failure they only set failure, so the last
 * confirmed preferences stay.
 */
package com.raltebex.app.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.notifications.DailySummaryRequest
import com.raltebex.app.data.notifications.DeviceOfflineAlertsRequest
import com.raltebex.app.data.notifications.DevicePreference
import com.raltebex.app.data.notifications.DevicePreferenceRequest
import com.raltebex.app.data.notifications.NotificationPreferencesRequest
import com.raltebex.app.data.notifications.NotificationsRepository
import com.raltebex.app.data.notifications.RealtimeEventsRequest
import java.time.Clock
import java.time.Duration
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Owns the preference graph and its one-shot write lifecycle. Request bodies carry only the changed
 * fields; an unmute write sends a null `mutedUntil`.
 */
class NotificationPreferencesViewModel(
    private val repository: NotificationsRepository,
    private val clock: Clock = Clock.systemUTC(),
) : ViewModel() {
    /**
     * Every update replaces the whole UiState through copy, so fields not named in a copy keep
     * their previous values.
     */
    private val _state = MutableStateFlow(NotificationPreferencesUiState())
    val state: StateFlow<NotificationPreferencesUiState> = _state.asStateFlow()

    /**
     * Seeds the state from a saved display only until a load has succeeded. Once loaded is true,
     * or when display is null, the call does nothing, so a restore cannot overwrite fetched data.
     */
    fun restorePresentation(display: NotificationPreferencesUiState?) {
        if (!_state.value.loaded && display != null) _state.value = display
    }

    fun refresh() {
        // A refresh already in flight makes this call a no-op, so refresh starts at most one
        // getPreferences call at a time.
        if (_state.value.loading) return
        // Clearing presentationIsCurrent blocks every write until the reload succeeds. Existing
        // preferences stay visible, and any previous error is cleared.
        _state.value = _state.value.copy(loading = true, presentationIsCurrent = false, failure = null)
        viewModelScope.launch {
            // On failure presentationIsCurrent stays false, so writes remain blocked until a later
            // refresh succeeds.
            when (val result = repository.getPreferences()) {
                is DevicesResult.Success -> _state.value = _state.value.copy(
                    loading = false,
                    loaded = true,
                    presentationIsCurrent = true,
                    preferences = result.data,
                    failure = null,
                )
                is DevicesResult.ApiFailure, is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(loading = false, failure = result)
            }
        }
    }

    /**
     * The resulting pending key is "daily_summary.enabled" and the pending value is enabled.
     */
    fun setDailySummaryEnabled(enabled: Boolean) = patch(
        NotificationPreferencesRequest(
            dailySummary = DailySummaryRequest(enabled = enabled),
        ),
    )

    /**
     * No Boolean is involved, so the pending value stays null and only the key
     * "daily_summary.local_time_minutes" marks the write.
     */
    fun setDailySummaryMinutes(localTimeMinutes: Int) = patch(
        NotificationPreferencesRequest(
            dailySummary = DailySummaryRequest(localTimeMinutes = localTimeMinutes),
        ),
    )

    fun setRealtimePushEnabled(enabled: Boolean) = patch(
        NotificationPreferencesRequest(
            realtimeEvents = RealtimeEventsRequest(pushEnabled = enabled),
        ),
    )

    /**
     * A one-entry map lets patch derive key and value with singleOrNull. For example, eventType
     * "motion" with true gives key "event_type/motion" and value true.
     */
    fun setEventTypeEnabled(eventType: String, enabled: Boolean) = patch(
        NotificationPreferencesRequest(
            realtimeEvents = RealtimeEventsRequest(eventTypes = mapOf(eventType to enabled)),
        ),
    )

    /**
     * Skipped when the device has no id. Resending device.mutedUntil keeps any current mute, and
     * the explicit key "device/<id>" keeps a toggle distinct from the mute and unmute key
     * "device/<id>/mute".
     */
    fun setDevicePushEnabled(device: DevicePreference, enabled: Boolean) {
        val identifier = device.deviceId ?: return
        patchDevice(
            DevicePreferenceRequest(identifier, enabled, device.mutedUntil),
            targetKey = "device/$identifier",
        )
    }

    fun muteDeviceFor(device: DevicePreference, duration: Duration) {
        val identifier = device.deviceId ?: return
        // pushEnabled is resent unchanged with the mute, so a device whose flag is unknown gets no
        // write at all.
        val enabled = device.pushEnabled ?: return
        // The end is now plus duration, written in UTC as ISO-8601 text ending in Z. With a
        // one-hour duration it is exactly one hour after clock.instant().
        val mutedUntil = DateTimeFormatter.ISO_INSTANT.format(clock.instant().plus(duration))
        patchDevice(
            DevicePreferenceRequest(
                deviceId = identifier,
                pushEnabled = enabled,
                mutedUntil = mutedUntil,
            ),
        )
    }

    fun unmuteDevice(device: DevicePreference) {
        val identifier = device.deviceId ?: return
        val enabled = device.pushEnabled ?: return
        patchDevice(
            DevicePreferenceRequest(
                deviceId = identifier,
                pushEnabled = enabled,
                // A null mute end clears the mute.
                mutedUntil = null,
            ),
        )
    }

    /**
     * Wraps one device in the devices list. Unless a caller passes its own key, the write is
     * tagged with the device's mute key.
     */
    private fun patchDevice(
        device: DevicePreferenceRequest,
        targetKey: String = "device/${device.deviceId}/mute",
    ) {
        patch(
            NotificationPreferencesRequest(
                realtimeEvents = RealtimeEventsRequest(devices = listOf(device)),
            ),
            targetKey = targetKey,
        )
    }

    fun setDeviceOfflineAlertsPushEnabled(enabled: Boolean) = patch(
        NotificationPreferencesRequest(
            deviceOfflineAlerts = DeviceOfflineAlertsRequest(pushEnabled = enabled),
        ),
    )

    fun setDeviceOfflineAlertsEmailEnabled(enabled: Boolean) = patch(
        NotificationPreferencesRequest(
            deviceOfflineAlerts = DeviceOfflineAlertsRequest(emailEnabled = enabled),
        ),
    )

    // The pending write is identified by targetKey, or else by the single field the body changes;
    // its value mirrors that field until the confirmed response arrives.
    private fun patch(
        body: NotificationPreferencesRequest,
        targetKey: String? = null,
    ) {
        // Writes are dropped, not queued, while the presentation is unusable or another write is
        // in flight, so pendingWriteKey describes the single outstanding request.
        if (!_state.value.canUsePresentation || _state.value.writing) return
        val key = targetKey
            ?: body.dailySummary?.enabled?.let { "daily_summary.enabled" }
            ?: body.dailySummary?.localTimeMinutes?.let { "daily_summary.local_time_minutes" }
            ?: body.realtimeEvents?.pushEnabled?.let { "realtime_events.push_enabled" }
            ?: body.realtimeEvents?.eventTypes?.keys?.singleOrNull()?.let { "event_type/$it" }
            ?: body.realtimeEvents?.devices?.singleOrNull()?.let { "device/${it.deviceId}" }
            ?: body.deviceOfflineAlerts?.pushEnabled?.let { "device_offline_alerts.push_enabled" }
            ?: body.deviceOfflineAlerts?.emailEnabled?.let { "device_offline_alerts.email_enabled" }
        // Only Boolean fields feed pendingWriteValue. A minutes write therefore has none, and a mute
        // write mirrors the device's pushEnabled.
        val value = body.dailySummary?.enabled
            ?: body.realtimeEvents?.pushEnabled
            ?: body.realtimeEvents?.eventTypes?.values?.singleOrNull()
            ?: body.realtimeEvents?.devices?.singleOrNull()?.pushEnabled
            ?: body.deviceOfflineAlerts?.pushEnabled
            ?: body.deviceOfflineAlerts?.emailEnabled
        // This is set before the coroutine starts. The UI shows the pending write at once, and a
        // second tap is rejected by the check above.
        _state.value = _state.value.copy(writing = true, pendingWriteKey = key, pendingWriteValue = value, failure = null)
        viewModelScope.launch {
            // On failure preferences are left as they were. Clearing the pending fields lets the
            // UI fall back to the last confirmed values, while failure reports the error.
            when (val result = repository.patchPreferences(body)) {
                is DevicesResult.Success -> _state.value = _state.value.copy(
                    writing = false,
                    pendingWriteKey = null,
                    pendingWriteValue = null,
                    preferences = result.data,
                    failure = null,
                )
                is DevicesResult.ApiFailure, is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(writing = false, pendingWriteKey = null, pendingWriteValue = null, failure = result)
            }
        }
    }
}
