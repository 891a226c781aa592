package com.raltebex.app.ui.geofence

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.geofence.GeofenceArea
import com.raltebex.app.data.geofence.GeofenceAreaStore
import com.raltebex.app.data.geofence.GeofenceMonitor
import com.raltebex.app.data.geofence.GeofencePermissionState
import com.raltebex.app.data.geofence.GeofenceRepository
import com.raltebex.app.ui.devices.settingsDisplayOnly
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.GeofenceStatusCodes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for the geofence screen. Owns the UI state (device detail, remote config load/save,
 * saved area and OS geofence registration/cleanup) and exposes it as [GeofenceUiState] via a
 * single [StateFlow].
 *
 * [restorePresentation] restores an already known presentation before the first load, and the
 * saved area comes from the injected [GeofenceAreaStore]. Registration, re-registration and
 * cleanup all run in [syncMonitor].
 */
internal class GeofenceViewModel(
    savedStateHandle: SavedStateHandle,
    private val devicesRepository: DevicesRepository,
    private val geofenceRepository: GeofenceRepository,
    private val areaStore: GeofenceAreaStore,
    private val monitor: GeofenceMonitor,
) : ViewModel() {

    /**
     * Construction fails fast when the argument is missing rather than loading an empty id.
     */
    val deviceId: String = savedStateHandle.get<String>("device_id")
        ?: throw IllegalArgumentException("device_id is required (Fragment.arguments)")

    private val _state = MutableStateFlow(GeofenceUiState())
    val state: StateFlow<GeofenceUiState> = _state.asStateFlow()

    fun restorePresentation(display: GeofenceUiState?) {
        // Only fills state before the first successful load, so it never overwrites freshly loaded
        // data.
        if (!_state.value.loaded && display != null) {
            _state.value = display.settingsDisplayOnly()
        }
    }

    /** Applies the device-list role if it differs from the current one. */
    fun applyListRole(role: String?) {
        if (_state.value.listRole != role) {
            _state.value = _state.value.copy(listRole = role)
        }
    }

    /** Reloads the saved area, the device detail and the config, then re-syncs the OS
     * registration. */
    fun refresh() {
        // A refresh already in flight wins; the finally below always clears loading, so a throwing
        // call cannot leave later refreshes blocked.
        if (_state.value.loading) return
        // Load the saved area up front so the user sees it before the network calls.
        _state.value = _state.value.copy(
            configIsCurrent = false,
            detailIsCurrent = false,
            loaded = false,
            loading = true,
            refreshing = true,
            failure = null,
            area = areaStore.read(deviceId),
        )
        viewModelScope.launch {
            try {
                // Only a successful detail sets loaded; after any failure loaded stays false, so
                // restorePresentation can still apply.
                _state.value = when (val result = devicesRepository.getDevice(deviceId)) {
                    is DevicesResult.Success -> _state.value.copy(
                        loaded = true,
                        refreshing = false,
                        detailIsCurrent = true,
                        device = result.data,
                        failure = null,
                    )
                    is DevicesResult.ApiFailure ->
                        _state.value.copy(refreshing = false, failure = result)
                    is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                        _state.value.copy(refreshing = false, failure = result)
                }
                // The config is fetched even when the device detail failed, so the two failures
                // can be shown independently.
                loadConfig()
                // Loading is cleared before syncMonitor so the screen leaves its loading state
                // while the OS registration is still in progress.
                _state.value = _state.value.copy(loading = false)
                syncMonitor()
            } finally {
                _state.value = _state.value.copy(loading = false)
            }
        }
    }

    private suspend fun loadConfig() {
        // On failure the previous config is kept and configIsCurrent stays false as set by refresh.
        _state.value = when (val result = geofenceRepository.getConfig(deviceId)) {
            is DevicesResult.Success ->
                _state.value.copy(configIsCurrent = true, config = result.data, configFailure = null)
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> _state.value.copy(configFailure = result)
        }
    }

    /** Apply the `config.enabled` switch immediately. */
    fun setEnabled(enabled: Boolean) {
        putConfig(enabled = enabled)
    }

    /** Apply the "entered" mode immediately (same as [setEnabled]). */
    fun setEnteredMode(mode: String) {
        putConfig(enteredMode = mode)
    }

    /** Apply the "exited" mode immediately (same as [setEnabled]). */
    fun setExitedMode(mode: String) {
        putConfig(exitedMode = mode)
    }

    private fun putConfig(
        enabled: Boolean? = null,
        enteredMode: String? = null,
        exitedMode: String? = null,
    ) {
        // Ignore a second write while one is still in flight.
        if (_state.value.configWriting) return
        // Only the mode passed in is non-null; an enabled-only write clears both pending modes.
        _state.value = _state.value.copy(
            configWriting = true,
            enteredWritingTarget = enteredMode,
            exitedWritingTarget = exitedMode,
            configFailure = null,
        )
        viewModelScope.launch {
            val result = geofenceRepository.putConfig(deviceId, enabled, enteredMode, exitedMode)
            // Every branch clears configWriting and the pending modes, so the next write is
            // accepted; config is replaced only on success.
            _state.value = when (result) {
                is DevicesResult.Success -> _state.value.copy(
                    config = result.data,
                    configWriting = false,
                    enteredWritingTarget = null,
                    exitedWritingTarget = null,
                    configFailure = null,
                )
                is DevicesResult.ApiFailure -> _state.value.copy(
                    configWriting = false,
                    enteredWritingTarget = null,
                    exitedWritingTarget = null,
                    configFailure = result,
                )
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure -> _state.value.copy(
                    configWriting = false,
                    enteredWritingTarget = null,
                    exitedWritingTarget = null,
                    configFailure = result,
                )
            }
            // The `enabled` transition may start or stop monitoring.
            syncMonitor()
        }
    }

    /** Save a confirmed center/radius and re-register. */
    fun saveArea(latitude: Double, longitude: Double, radiusMeters: Float) {
        // The flag starts from the server's enabled value; syncMonitor then sets it from
        // shouldMonitor.
        val draft = GeofenceArea(
            latitude,
            longitude,
            radiusMeters,
            // Seeded from the server-side enabled flag; syncMonitor corrects it afterwards.
            monitoringRequested = _state.value.config?.enabled == true,
        )
        // Persisted before registration, so the area survives even if syncMonitor fails.
        areaStore.save(deviceId, draft)
        _state.value = _state.value.copy(area = draft)
        viewModelScope.launch { syncMonitor() }
    }

    /** Records the current location permissions and re-syncs the OS registration. */
    fun onPermissionsChanged(permissions: GeofencePermissionState) {
        _state.value = _state.value.copy(permissions = permissions)
        viewModelScope.launch { syncMonitor() }
    }

    /** (Re)register or unregister the OS geofence so it matches the current
     * area + config + background-location grant. */
    private suspend fun syncMonitor() {
        try {
            // Decisions use this snapshot, but each write rereads _state.value so changes made
            // while register or unregister suspended are kept.
            val current = _state.value
            // Monitoring must be wanted and the local area must exist before the OS geofence is
            // registered.
            val area = current.area
            if (current.shouldMonitor && area != null) {
                monitor.register(deviceId, area)
                // The store is written only when the flag actually changes, not on every sync.
                if (!area.monitoringRequested && _state.value.area == area) {
                    val updated = area.copy(monitoringRequested = true)
                    areaStore.save(deviceId, updated)
                    _state.value = _state.value.copy(area = updated)
                }
            } else {
                // Idempotent: also clears a stale registration.
                monitor.unregister(deviceId)
                // With no saved area there is nothing to update; only the OS registration is
                // cleared.
                if (area != null && area.monitoringRequested && _state.value.area == area) {
                    val updated = area.copy(monitoringRequested = false)
                    areaStore.save(deviceId, updated)
                    _state.value = _state.value.copy(area = updated)
                }
            }
            // Clear any previous sync failure now that registration is consistent again.
            _state.value = _state.value.copy(monitorError = null)
        } catch (e: Exception) {
            // Log the specific status code for an ApiException instead of a generic message.
            Log.w(TAG, geofenceStatusCodeString(e), e)
            // The area flag is left as it was, so the next sync retries the same transition.
            _state.value = _state.value.copy(monitorError = e)
        }
    }

    private companion object {
        const val TAG = "GeofenceViewModel"

        fun geofenceStatusCodeString(e: Exception): String {
            if (e is ApiException) {
                // For an ApiException the message is the geofence status name for its code, e.g. a
                // code from GeofenceStatusCodes.
                return GeofenceStatusCodes.getStatusCodeString(e.statusCode)
            }
            return "geofence sync failed (not an ApiException)"
        }
    }
}
