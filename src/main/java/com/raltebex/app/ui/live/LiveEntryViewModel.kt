/*
 * Drives the entry into Live View for one device at a time. open hands the caller's list-row
 * snapshot to openLiveView collectors, fetches the device again through the repository, and emits
 * a LiveEntryAbandon on offlineBlocked when that fresh data yields an offline notice.
 * openingDeviceId holds the device being fetched and gates open. snapshotFromList builds the
 * launch snapshot from a list summary, and factory creates the view model with the application's
 * repository.
 */
package com.raltebex.app.ui.live

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.devices.AppDeviceSummary
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DeviceControlBlock
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.ui.devices.LiveEntryOfflineNotice
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Shared "Live View" entry path.
 *
 * The list snapshot is emitted on [openLiveView] right away, then a fresh
 * device snapshot is fetched via [DevicesRepository.getDevice]. If that
 * snapshot yields an offline notice, [offlineBlocked] is emitted.
 * Only one open is in flight at a time, tracked by [openingDeviceId].
 */
class LiveEntryViewModel(
    private val repository: DevicesRepository,
) : ViewModel() {

    /**
     * Set to the deviceId when open starts and reset to null when getDevice returns, and exposed
     * read-only below.
     */
    private val _openingDeviceId = MutableStateFlow<String?>(null)
    val openingDeviceId: StateFlow<String?> = _openingDeviceId.asStateFlow()

    /**
     * This flow has no replay and no buffer, so emit suspends until every current collector takes
     * the value. A value emitted while nothing is collecting is lost.
     */
    private val _openLiveView = MutableSharedFlow<LiveViewLaunchSnapshot>()
    val openLiveView: SharedFlow<LiveViewLaunchSnapshot> = _openLiveView.asSharedFlow()

    private val _offlineBlocked = MutableSharedFlow<LiveEntryAbandon>()
    val offlineBlocked: SharedFlow<LiveEntryAbandon> = _offlineBlocked.asSharedFlow()

    fun open(deviceId: String, listSnapshot: LiveViewLaunchSnapshot) {
        // A call made while another fetch is pending returns at once and does nothing, even for a
        // different deviceId.
        if (_openingDeviceId.value != null) return
        _openingDeviceId.value = deviceId
        viewModelScope.launch {
            // Because emit waits for collectors, the fetch starts only after they have received
            // the list snapshot.
            _openLiveView.emit(listSnapshot)
            Log.d(TAG, "snapshot begin device=$deviceId")
            val result = repository.getDevice(deviceId)
            Log.d(TAG, "snapshot end device=$deviceId ok=${result is DevicesResult.Success}")
            // The id is cleared before the offline check, so a new open can start while the
            // abandon event is still being emitted.
            _openingDeviceId.value = null
            // A non-success result emits nothing more, so collectors receive only the list
            // snapshot.
            if (result is DevicesResult.Success) {
                val offline = LiveEntryOfflineNotice.of(
                    result.data.onlineState,
                    result.data.offlineReason?.message,
                )
                // A null notice means the fresh state does not block entry. Only a non-null notice
                // emits LiveEntryAbandon.
                if (offline != null) {
                    _offlineBlocked.emit(LiveEntryAbandon(deviceId, offline))
                }
            }
        }
    }

    companion object {
        private const val TAG = "LiveEntryViewModel"

        /** Initial Live View payload from the device-list row (no snapshot call). */
        fun snapshotFromList(item: AppDeviceSummary, deviceId: String): LiveViewLaunchSnapshot =
            LiveViewLaunchSnapshot(
                deviceId = deviceId,
                connectionLabel = item.connectionLabel,
                capabilities = DeviceCapabilities.parse(item.capabilities),
                role = item.role,
                control = DeviceControlBlock.parse(item.control),
                onlineState = item.onlineState,
                batteryPercent = item.telemetry?.batteryPercent,
                rssiDbm = item.telemetry?.rssiDbm,
                network = item.telemetry?.network,
                timezoneIana = item.timezoneIana,
            )

        /**
         * The repository is taken from the Application in CreationExtras, so the provider must
         * supply APPLICATION_KEY, or the cast in app throws.
         */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                LiveEntryViewModel(
                    repository = app().devicesContainer.repository,
                )
            }
        }

        /**
         * The cast throws unless the application is an RaltebexApplication.
         */
        private fun CreationExtras.app(): RaltebexApplication =
            this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as RaltebexApplication
    }
}
