/*
 * Holds the timelapse settings screen's state for one device in a single StateFlow, which every
 * method updates by copying the current value. refresh loads the device and then the config. save
 * writes the form values and reloads the config, and the setters only record pending edits. The
 * caller must collect rereadPendingSettings, which polls through the SettingsSyncPoller while a
 * loaded config reports "pending" and nothing else is loading, writing or failed.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.RecordingPolicyRepository
import com.raltebex.app.data.devices.SettingsSyncPoller
import com.raltebex.app.data.devices.TimelapseConfigRequest

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * ViewModel fuer die Timelapse-Konfiguration eines Geraets: laedt Geraet und
 * Konfiguration, speichert Aenderungen und pollt ausstehende Einstellungen
 * (`sync_status`="pending") nach, bis sie sich eingependelt haben.
 */
class TimelapseConfigViewModel(
    savedStateHandle: SavedStateHandle,
    private val devicesRepository: DevicesRepository,
    internal val recordingRepository: RecordingPolicyRepository,
    /** Pollt ausstehende Einstellungen nach, siehe [SettingsSyncPoller]. */
    private val settingsSyncPoller: SettingsSyncPoller = SettingsSyncPoller(devicesRepository),
) : ViewModel() {

    /**
     * A missing "device_id" argument makes construction fail with IllegalArgumentException.
     */
    val deviceId: String = savedStateHandle["device_id"]
        ?: throw IllegalArgumentException("device_id is required (Fragment.arguments)")

    private val _state = MutableStateFlow(TimelapseConfigUiState())
    val state: StateFlow<TimelapseConfigUiState> = _state.asStateFlow()

    /** Rueckmeldung an die UI, sobald nachgepollte Einstellungen "in_sync" sind. */
    private val _syncFeedback = MutableSharedFlow<Boolean>()
    /**
     * Has no replay and no buffer, so a value emitted while nothing collects is dropped.
     */
    val syncFeedback: SharedFlow<Boolean> = _syncFeedback.asSharedFlow()

    /**
     * Stellt eine zuvor gesicherte Darstellung wieder her, solange noch nichts
     * geladen wurde, ohne die eigentliche Lade-Logik erneut zu durchlaufen.
     */
    fun restorePresentation(display: TimelapseConfigUiState?) {
        // After a successful device load, loaded is true, so a restored snapshot cannot overwrite
        // fresh data; a null snapshot is ignored.
        if (!_state.value.loaded && display != null) {
            _state.value = display.settingsDisplayOnly()
        }
    }

    /**
     * Beobachtet den Zustand und pollt, sobald eine Konfiguration "pending" ist
     * (und weder geladen noch geschrieben wird noch ein Fehler vorliegt), bis sich
     * die Einstellungen eingependelt haben.
     */
    suspend fun rereadPendingSettings() {
        // The flag is false whenever a refresh, reload or save runs or a config error is set.
        // collectLatest therefore cancels a running poll as soon as, for example, save sets
        // writing. The poll's own onPending updates keep the status "pending", so
        // distinctUntilChanged does not restart it.
        state.map { s ->
            !s.syncRefreshing && !s.writing && s.configFailure == null &&
                s.config?.syncStatus == "pending"
        }.distinctUntilChanged().collectLatest { pending ->
            if (!pending) return@collectLatest
            // Suspends until the poller reports a settled result or a failure, pushing
            // intermediate device and config snapshots into the state meanwhile.
            val result = settingsSyncPoller.awaitSettled(
                deviceId = deviceId,
                read = { recordingRepository.getTimelapseConfig(deviceId) },
                statuses = { listOfNotNull(it.syncStatus) },
                onDevice = { device ->
                    _state.value = _state.value.copy(device = device)
                },
                onPending = { config ->
                    _state.value = _state.value.copy(config = config)
                },
            )
            when (result) {
                is DevicesResult.Success -> {
                    // A successful poll without config data leaves the state untouched.
                    val config = result.data ?: return@collectLatest
                    if (config.syncStatus == "in_sync") {
                        // Emits false only for "in_sync"; other settled statuses emit nothing but
                        // still replace the config below.
                        _syncFeedback.emit(false)
                    }
                    _state.value = _state.value.copy(config = config, configFailure = null)
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(configFailure = result)
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(configFailure = result)
            }
        }
    }

    /** Laedt Device-Snapshot und Timelapse-Konfiguration. */
    fun refresh() {
        // Prevents overlapping refreshes; a call during a running refresh does nothing.
        if (_state.value.loading) return
        // syncRefreshing is set before launching so the pending poll stops at once;
        // detailIsCurrent stays false until the device request succeeds.
        _state.value = _state.value.copy(
            syncRefreshing = true,
            detailIsCurrent = false,
            loading = true,
            refreshing = true,
            failure = null,
        )
        viewModelScope.launch {
            try {
                when (val deviceResult = devicesRepository.getDevice(deviceId)) {
                    is DevicesResult.Success -> _state.value = _state.value.copy(
                        detailIsCurrent = true,
                        refreshing = false,
                        loaded = true,
                        device = deviceResult.data,
                        failure = null,
                    )
                    is DevicesResult.ApiFailure -> _state.value =
                        _state.value.copy(refreshing = false, failure = deviceResult)
                    is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                        _state.value = _state.value.copy(refreshing = false, failure = deviceResult)
                }
                // Runs even if the device request failed. The config can then show next to
                // failure, and loaded stays false, so restorePresentation still applies.
                loadConfig()
            } finally {
                // Runs in finally so loading clears even on cancellation or a thrown error;
                // otherwise every later refresh would return early.
                _state.value = _state.value.copy(loading = false)
            }
        }
    }

    private suspend fun loadConfig() {
        // Pauses the pending poll during the read; when the flag drops back below, a "pending"
        // config starts a new poll.
        _state.value = _state.value.copy(syncRefreshing = true)
        when (val result = recordingRepository.getTimelapseConfig(deviceId)) {
            is DevicesResult.Success -> _state.value = _state.value.copy(
                config = result.data,
                configFailure = null,
            )
            is DevicesResult.ApiFailure -> _state.value = _state.value.copy(configFailure = result)
            is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                _state.value = _state.value.copy(configFailure = result)
        }
        _state.value = _state.value.copy(syncRefreshing = false)
    }

    /**
     * These setters only record form edits; nothing is sent until save, and a successful save
     * resets all pending fields to null.
     */
    fun setEnabled(enabled: Boolean) {
        _state.value = _state.value.copy(pendingEnabled = enabled)
    }

    fun setIntervalSeconds(intervalS: Int) {
        _state.value = _state.value.copy(pendingIntervalS = intervalS)
    }

    fun setUploadProfile(profile: String) {
        _state.value = _state.value.copy(pendingUploadProfile = profile)
    }

    /**
     * Speichert die Konfiguration. `daily_window` wird von der zuletzt geladenen
     * Konfiguration uebernommen; nur moeglich, wenn [TimelapseConfigUiState.canSave].
     */
    fun save() {
        val current = _state.value
        if (!current.canSave) return
        // requireNotNull throws if an effective value is null despite canSave. dailyWindow is not
        // editable here; it is copied from the loaded config's baseConfig, or is null when none is
        // loaded.
        val request = TimelapseConfigRequest(
            enabled = requireNotNull(current.effectiveEnabled),
            intervalS = requireNotNull(current.effectiveIntervalS),
            dailyWindow = current.config?.baseConfig?.dailyWindow,
            uploadProfile = requireNotNull(current.effectiveUploadProfile),
        )
        // Setting writing pauses the pending poll, and clearing configFailure removes an earlier
        // error during the write.
        _state.value = current.copy(writing = true, configFailure = null)
        viewModelScope.launch {
            when (val result = recordingRepository.putTimelapseConfig(deviceId, request)) {
                is DevicesResult.Success -> {
                    // Formularwerte verwerfen und die gespeicherte Konfiguration neu laden.
                    _state.value = _state.value.copy(
                        syncRefreshing = true,
                        writing = false,
                        pendingEnabled = null,
                        pendingIntervalS = null,
                        pendingUploadProfile = null,
                    )
                    // syncRefreshing was already set above, so the poll stays paused from the
                    // write through this reload.
                    loadConfig()
                }
                is DevicesResult.ApiFailure ->
                    _state.value = _state.value.copy(writing = false, configFailure = result)
                is DevicesResult.TransportFailure, is DevicesResult.DecodeFailure ->
                    _state.value = _state.value.copy(writing = false, configFailure = result)
            }
        }
    }
}
