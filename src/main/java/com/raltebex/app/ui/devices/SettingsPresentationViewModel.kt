package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import com.raltebex.app.ui.events.SharedVideosUiState
import com.raltebex.app.ui.firmware.FirmwareUpdateUiState
import com.raltebex.app.ui.geofence.GeofenceUiState
import com.raltebex.app.ui.notifications.NotificationPreferencesUiState
import com.raltebex.app.ui.notifications.QuietHoursUiState
import com.raltebex.app.ui.service.ServiceUiState
import com.raltebex.app.ui.settings.VideoCacheViewModel

/** Holds per-device and global UI read models for settings presentation. */
class SettingsPresentationViewModel : ViewModel() {
    /**
     * Keyed by a String per device. Entries live as long as the ViewModel, across configuration
     * changes, and are never removed here.
     */
    val cellular = mutableMapOf<String, DeviceHealthUiState>()
    val settings = mutableMapOf<String, DeviceSettingsUiState>()
    val recording = mutableMapOf<String, RecordingPolicyUiState>()
    val timelapse = mutableMapOf<String, TimelapseConfigUiState>()
    val connection = mutableMapOf<String, ConnectionTypeUiState>()
    val firmware = mutableMapOf<String, FirmwareUpdateUiState>()
    val geofence = mutableMapOf<String, GeofenceUiState>()

    /**
     * Null means no state has been stored yet for that section.
     */
    var notificationPreferences: NotificationPreferencesUiState? = null
    var quietHours: QuietHoursUiState? = null
    var service: ServiceUiState? = null
    var sharedVideos: SharedVideosUiState? = null
    var videoCache: VideoCacheViewModel.State? = null
}
