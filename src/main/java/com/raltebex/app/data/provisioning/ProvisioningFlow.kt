/*
 * Runs a camera's BLE setup as one ProvisioningState snapshot published through state, which every
 * public call and session callback replaces or copies. First bind finds the camera by QR scan or
 * prefix search and uses a user PoP; re-config fetches the PoP from the cloud and may find the
 * camera by its advertised name. In both cases connect leads to a Connected event, then
 * openSession, prepare, bind or ready, and then scanWifi and provision, ending in GoBindStatus or
 * in cloud polling by confirmOnCloud. Private fields carry context between these callbacks, and
 * disconnectQuietly runs before each deliberate teardown so the drop is not shown as disconnected.
 * The reset methods bump popFetchGen, and release unregisters the listener that init registers.
 */
package com.raltebex.app.data.provisioning

import android.app.Activity
import androidx.camera.view.PreviewView
import com.raltebex.app.data.pairing.BindCodeOutcome
import com.raltebex.app.data.pairing.PairingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Drives first-bind and Wi-Fi re-configuration of a camera over BLE
 * provisioning and exposes the progress as [state].
 */
class ProvisioningFlow(
    private val session: EspProvisioningSession,
    private val cloud: ProvisioningCloud,
    private val scope: CoroutineScope,
    private val resetScanner: ResetWifiScanning? = null,
) {
    /**
     * Each reset writes a fresh ProvisioningState(); every other change goes through update with
     * copy, so collectors only ever see whole snapshots.
     */
    private val _state = MutableStateFlow(ProvisioningState())
    val state: StateFlow<ProvisioningState> = _state.asStateFlow()

    /**
     * PoP used when Connected arrives. It is set by setPop, submitPop, the cloud fetch or the
     * library fallback, and beginRestrictedRestart keeps it.
     */
    private var pop: String? = null
    /**
     * Selects how an openSession failure is handled: true ends with WRONG_CAMERA and a disconnect,
     * false returns to NeedPop so the user can retry.
     */
    private var popFromCloud = false
    // Incremented whenever a flow starts, so an older pairing-code fetch leaves the new flow alone.
    private var popFetchGen = 0
    /**
     * Set only by beginReconfig; prepare compares the id read from the camera against it.
     */
    private var expectedDeviceId: String? = null
    /** Advertised name the camera is expected to use during a reset scan. */
    private var expectedAdvertisementName: String? = null
    /**
     * Once set, a Disconnected event no longer marks the flow disconnected; only scanQr's onDevice
     * and connect set it back to false.
     */
    private var intentionalDisconnect = false
    // Set once the advertisement-only reset scan has been started.
    private var resetScanStarted = false

    /**
     * True from Connected until the next Disconnected, ConnectionFailed or disconnectQuietly.
     */
    private var sessionLive = false
    /**
     * Kept so every reset and release can cancel a cloud confirmation still polling.
     */
    private var confirmJob: Job? = null

    init {
        // Registered once per instance; release removes it.
        session.registerConnectionListener(::onConnectionEvent)
    }

    /**
     * Stops both scanners and the polling job, and removes the listener before the final
     * disconnect.
     */
    fun release() {
        stopSearch()
        confirmJob?.cancel()
        session.unregisterConnectionListener()
        disconnectQuietly()
    }

    // ── Seed per flavour ──

    /** First-bind: no cloud identity, no pre-known PoP. */
    fun beginFirstBind() {
        // Disconnects before bumping the generation, so a re-config PoP fetch still running drops
        // its result instead of filling pop for this first bind.
        disconnectQuietly()
        popFetchGen++
        pop = null
        popFromCloud = false
        expectedDeviceId = null
        confirmJob?.cancel()
        _state.value = ProvisioningState()
    }

    /** User-provided PoP (first-bind QR / entered code). */
    fun setPop(code: String) {
        // Does not open a session; the code is used when the next Connected event arrives.
        pop = code
        popFromCloud = false
    }

    /**
     * Re-config: fetches the pairing code (PoP) from the cloud while the
     * camera is being looked for; the PoP is used once connected.
     */
    fun beginReconfig(deviceId: String, serialNumber: String? = null) {
        // Clears resetScanStarted so that this re-config may start its own reset scan.
        stopSearch()
        resetScanStarted = false
        disconnectQuietly()
        pop = null
        popFromCloud = false
        expectedDeviceId = deviceId
        // For example, serial "AB12345678" gives "RALTEBEX-NEXA-345678"; a null or empty serial
        // gives null, and startResetSearch then returns early.
        expectedAdvertisementName = advertisementName(serialNumber)
        confirmJob?.cancel()
        _state.value = ProvisioningState(reconfig = true, needsScan = true, deviceId = deviceId)
        // Captures this flow's generation; any later begin or cancel call makes it stale.
        val gen = ++popFetchGen
        scope.launch {
            val pairingCode = cloud.pairingCode(deviceId)
            // A stale result is dropped, so a slow fetch cannot set pop for a flow started after
            // it.
            if (gen != popFetchGen) return@launch
            when (pairingCode) {
                is PairingResult.Success -> {
                    pop = pairingCode.data
                    popFromCloud = true
                }
                else -> _state.update {
                    it.copy(popUnavailable = true)
                }
            }
        }
    }

    /** Resets the state while keeping any PoP already set. */
    fun beginRestrictedRestart() {
        // Keeps pop but clears popFromCloud, so a kept cloud PoP that fails is handled like a user
        // code, with NeedPop instead of WRONG_CAMERA.
        disconnectQuietly()
        popFetchGen++
        popFromCloud = false
        expectedDeviceId = null
        confirmJob?.cancel()
        _state.value = ProvisioningState()
    }

    /** Sets the expected advertisement name and starts a pending reset scan. */
    fun setReconfigSerial(serialNumber: String?, declaresWifiReset: Boolean = false) {
        // A call with declaresWifiReset false clears resetWaiting, so the next startSearch uses
        // the prefix search.
        expectedAdvertisementName = advertisementName(serialNumber)
        _state.update {
            it.copy(resetWaiting = declaresWifiReset, wifiResetDeclared = declaresWifiReset)
        }
        // Starts the reset scan at once only if a search is already shown; otherwise the next
        // startSearch routes to it.
        if (_state.value.resetWaiting && _state.value.searching) startResetSearch()
    }

    // ── First-bind scanning ──

    fun scanQr(preview: PreviewView, activity: Activity) {
        // Clear any earlier failure before scanning.
        _state.update {
            it.copy(failure = null)
        }
        // onDevice clears intentionalDisconnect and connects, and the Connected event then
        // continues in onConnectionEvent; invalid codes and failures both show the copy key they
        // receive.
        session.scanQrCode(
            preview = preview,
            activity = activity,
            onScanned = { _state.update { s -> s.copy(busy = true) } },
            onDevice = {
                intentionalDisconnect = false
                session.connectDetected()
            },
            onInvalidCode = { copy -> fail(ProvisioningFailure.Frozen(copy)) },
            onFailure = { copy, _ -> fail(ProvisioningFailure.Frozen(copy)) },
        )
    }

    /**
     * BLE search for devices matching [prefix]; a pending Wi-Fi reset uses
     * the reset scan instead.
     */
    fun startSearch(prefix: String) {
        // While a Wi-Fi reset is pending, the prefix is ignored and the name-based reset scan runs
        // instead.
        if (_state.value.resetWaiting) {
            startResetSearch()
            return
        }
        _state.update { it.copy(searching = true, candidates = emptyList(), failure = null) }
        // onFound keeps the first candidate per Bluetooth address. onError gives window-closed
        // unless a reset is pending, and then it clears the failure.
        session.searchBle(
            prefix = prefix,
            onFound = { c ->
                _state.update { cur ->
                    if (cur.candidates.any { it.bluetoothDevice.address == c.bluetoothDevice.address }) cur
                    else cur.copy(candidates = cur.candidates + c)
                }
            },
            onFinished = { failKey ->
                _state.update { cur ->
                    cur.copy(
                        searching = false,
                        failure = when {
                            // A finish while a reset is pending never adds a failure.
                            cur.resetWaiting -> cur.failure
                            // The finish key becomes a failure only when nothing was found; with
                            // any candidate, the existing failure stays.
                            failKey != null && cur.candidates.isEmpty() ->
                                ProvisioningFailure.Frozen(failKey)
                            else -> cur.failure
                        },
                    )
                }
            },
            onError = {
                _state.update { cur ->
                    cur.copy(
                        searching = false,
                        failure = if (cur.resetWaiting) null
                            else ProvisioningFailure.Frozen(
                            EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES,
                        ),
                    )
                }
            },
        )
    }

    private fun startResetSearch() {
        // Runs at most once per beginReconfig, and not at all once a candidate is listed.
        if (resetScanStarted || _state.value.candidates.isNotEmpty()) return
        _state.update {
            it.copy(searching = true, failure = null, resetScanIssue = null)
        }
        // With no expected name or no scanner it returns, and resetScanStarted stays false so a
        // later call can try again.
        val targetName = expectedAdvertisementName ?: return
        val scanner = resetScanner ?: return
        // Set before start, so a call from setReconfigSerial or startSearch during the scan
        // returns at the guard.
        resetScanStarted = true
        scanner.start(
            name = targetName,
            found = { candidate ->
                if (_state.value.resetWaiting &&
                    candidate.advertisedName == expectedAdvertisementName
                ) {
                    // The first advertisement whose name matches while the reset is still pending
                    // stops the scanner and becomes the only candidate.
                    scanner.stop()
                    _state.update {
                        it.copy(
                            searching = false,
                            candidates = listOf(candidate),
                        )
                    }
                }
            },
            unavailable = { issue ->
                _state.update {
                    // Unavailability is reported through resetScanIssue and leaves failure
                    // untouched.
                    it.copy(
                        searching = false,
                        resetScanIssue = issue,
                    )
                }
            },
            expired = {
                _state.update {
                    // The scan window ran out, which shows the same window-closed failure as a
                    // failed connection.
                    it.copy(
                        searching = false,
                        failure = ProvisioningFailure.Frozen(
                            EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES,
                        ),
                    )
                }
            },
        )
    }

    fun stopSearch() {
        // Stops both scanners whichever one is running, and is also called before connecting and
        // in each reset.
        resetScanner?.stop()
        session.stopSearch()
        _state.update { it.copy(searching = false) }
    }

    /** Connects to the chosen candidate. */
    fun connect(c: EspBleCandidate) {
        // Clears intentionalDisconnect so that a drop after this connection's Connected event is
        // shown as unexpected.
        stopSearch()
        intentionalDisconnect = false
        _state.update {
            it.copy(needsScan = false, busy = true, failure = null, searching = false,
                disconnected = false)
        }
        session.connectBle(c)
    }

    /** Uses a PoP entered by the user and opens the session. */
    fun submitPop(code: String) {
        // Used at the NeedPop step, when the BLE link is already up, so the session opens at once
        // with this code.
        pop = code
        popFromCloud = false
        openSession(code)
    }

    // ── Connection events ──

    private fun onConnectionEvent(ev: EspConnectionEvent) {
        when (ev) {
            EspConnectionEvent.Connected -> {
                sessionLive = true
                // Local copy so the nullable var can be smart-cast.
                val known = pop
                when {
                    known != null -> openSession(known)
                    else -> {
                        // Fall back to a PoP the library already holds;
                        // without one the user has to enter it.
                        val lib = session.currentProofOfPossession()
                        if (!lib.isNullOrEmpty()) {
                            this.pop = lib
                            // The library already holds the PoP, so none is passed.
                            openSession(null)
                        } else {
                            // The user's code arrives later through submitPop.
                            _state.update {
                                it.copy(busy = false, step = ProvisioningStep.NeedPop)
                            }
                        }
                    }
                }
            }
            EspConnectionEvent.ConnectionFailed -> {
                sessionLive = false
                // Every connection failure shows window-closed.
                fail(ProvisioningFailure.Frozen(EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES))
            }
            EspConnectionEvent.Disconnected -> {
                // Read before clearing, so only the first drop of a session that reached Connected
                // can set disconnected.
                val wasLive = sessionLive
                sessionLive = false
                // A drop after Connected sets disconnected. After disconnectQuietly, both flags
                // suppress it, because sessionLive is already false and intentionalDisconnect is
                // true.
                if (wasLive && !intentionalDisconnect) {
                    // An unexpected drop of a live session interrupts the flow.
                    _state.update {
                        it.copy(busy = false, scanning = false, provisioning = false,
                            disconnected = true)
                    }
                }
            }
        }
    }

    // ── Session + pre-provision ──

    private fun openSession(popToSet: String?) {
        _state.update { it.copy(busy = true, failure = null) }
        session.openSession(
            pop = popToSet,
            onSuccess = { prepare() },
            onFailure = { key ->
                if (popFromCloud) {
                    failAndDisconnect(ProvisioningFailure.Frozen(EspCopyKey.WRONG_CAMERA))
                } else {
                    // A user code that is rejected keeps the link open and shows the library's
                    // copy, so the user can retry through submitPop.
                    _state.update {
                        it.copy(busy = false, step = ProvisioningStep.NeedPop,
                            failure = ProvisioningFailure.Frozen(key.copy))
                    }
                }
            },
        )
    }

    private fun prepare() {
        session.readRaltebexInfo { res ->
            when (res) {
                is RaltebexInfoResult.Ok -> {
                    val actual = res.info.raltebexDeviceId
                    val expected = expectedDeviceId
                    // Only a re-config with an expected id checks the camera's id; first bind
                    // accepts any id.
                    if (_state.value.reconfig && expected != null && actual != expected) {
                        // Re-config reached a different camera.
                        failAndDisconnect(ProvisioningFailure.Frozen(EspCopyKey.WRONG_CAMERA))
                        return@readRaltebexInfo
                    }
                    // Stores the id read from the camera; confirmOnCloud later polls with it.
                    _state.update { it.copy(deviceId = actual) }
                    if (_state.value.reconfig) ready() else bind(actual)
                }
                else ->
                    failAndDisconnect(ProvisioningFailure.Frozen(EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES))
            }
        }
    }

    private fun bind(deviceId: String) {
        scope.launch {
            // AlreadyActive skips the write; Issued writes the new bind code to the camera before
            // ready.
            when (val code = cloud.requestBindCode(deviceId)) {
                is PairingResult.Success -> when (val outcome = code.data) {
                    is BindCodeOutcome.AlreadyActive -> ready()
                    is BindCodeOutcome.Issued -> {
                        session.writeRaltebexBind(outcome.bindCode, deviceId) { res ->
                            when {
                                res is RaltebexBindResult.Bound -> ready()
                                res == RaltebexBindResult.DeviceIdMismatch -> {
                                    // Marks the flow intentional without disconnecting, so a later
                                    // drop of this session is not shown.
                                    markIntentional()
                                    fail(
                                        // A device id mismatch is reported with the
                                        // generic connection failure.
                                        ProvisioningFailure.Frozen(EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES),
                                    )
                                }
                                else -> failAndDisconnect(
                                    ProvisioningFailure.Frozen(EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES),
                                )
                            }
                        }
                    }
                }
                is PairingResult.ApiFailure ->
                    failAndDisconnect(ProvisioningFailure.Cloud(code))
                is PairingResult.TransportFailure ->
                    failAndDisconnect(ProvisioningFailure.Cloud(code))
            }
        }
    }

    private fun ready() {
        // Clears busy and moves the UI on to the Wi-Fi step.
        _state.update { it.copy(step = ProvisioningStep.SessionReady, busy = false) }
    }

    // ── Wi-Fi ──

    fun scanWifi() {
        // Prevents overlapping scans; scanned is set on both results, so a finished empty scan
        // differs from no scan yet.
        if (_state.value.scanning) return
        _state.update { it.copy(scanning = true, failure = null) }
        session.scanWifi { res ->
            when (res) {
                is WifiScanResult.Networks ->
                    _state.update {
                        it.copy(scanning = false, networks = res.networks, scanned = true)
                    }
                is WifiScanResult.LibraryFailure ->
                    _state.update {
                        it.copy(scanning = false,
                            failure = ProvisioningFailure.Frozen(EspCopyKey.WIFI_SCAN_FAILED),
                            scanned = true)
                    }
            }
        }
    }

    fun provision(ssid: String, passphrase: String) {
        _state.update {
            // Clears the previous attempt's outcome before a new one starts.
            it.copy(failure = null, provisioning = true, connectedSsid = null, joinFailedSsid = null)
        }
        session.provision(
            ssid = ssid,
            passphrase = passphrase,
            onProgress = { /* progress is not shown */ },
            onOutcome = { outcome ->
                when (outcome) {
                    // The same routing as ContinueToBindStatus and the later library-failure
                    // stages.
                    ProvisionOutcome.Connected ->
                        if (_state.value.reconfig) confirmOnCloud(ssid) else goBindStatus()
                    is ProvisionOutcome.JoinFailed -> {
                        // The join failure is shown whether or not the camera
                        // acknowledges the Wi-Fi status reset.
                        val showPanel = {
                            _state.update {
                                it.copy(provisioning = false, joinFailedSsid = ssid)
                            }
                        }
                        // The reset's result is ignored; showPanel runs on either callback, and
                        // the user can call provision again.
                        session.resetWifiStatus(onSuccess = showPanel, onFailure = { showPanel() })
                    }
                    ProvisionOutcome.ContinueToBindStatus ->
                        if (_state.value.reconfig) confirmOnCloud(ssid) else goBindStatus()
                    is ProvisionOutcome.LibraryFailure -> when (outcome.stage) {
                        // Failing to create the session is treated as nothing sent, so it ends
                        // locally with LoadFailed.
                        ProvisionStage.CreateSession ->
                            _state.update {
                                it.copy(provisioning = false,
                                    failure = ProvisioningFailure.LoadFailed)
                            }
                        // The result is unknown after these stages: re-config
                        // confirms on the cloud, first bind checks bind status.
                        ProvisionStage.SendConfig, ProvisionStage.ApplyConfig,
                        ProvisionStage.PollStatus ->
                            if (_state.value.reconfig) confirmOnCloud(ssid) else goBindStatus()
                    }
                }
            },
        )
    }

    fun chooseCellular() {
        // Skips Wi-Fi provisioning and goes straight to the bind-status step.
        goBindStatus()
    }

    // ── Cloud confirmation (re-config) ──

    private fun confirmOnCloud(ssid: String) {
        // Read before any state change; a null id skips polling and ends with RESULT_UNAVAILABLE.
        val d = _state.value.deviceId
        // The camera leaves BLE to join Wi-Fi. Disconnecting quietly first keeps that drop from
        // being reported as disconnected.
        disconnectQuietly()
        _state.update { it.copy(provisioning = false, confirming = true, disconnected = false) }
        confirmJob?.cancel()
        confirmJob = scope.launch {
            // Waits 1 s, then reads every 2 s, all within 35 s. A camera online at the third read
            // answers after about 5 s plus request time; on timeout the block returns null, so
            // granted is false.
            val granted = d != null && withTimeoutOrNull(CONFIRM_TIMEOUT_MS) {
                delay(CONFIRM_FIRST_READ_DELAY_MS)
                // Only the exact string "ONLINE" ends the loop; any other value keeps polling.
                while (cloud.onlineState(d) != "ONLINE") { delay(CONFIRM_POLL_INTERVAL_MS) }
                true
            } == true
            _state.update {
                if (granted) {
                    it.copy(confirming = false, connectedSsid = ssid)
                } else {
                    // Timeout or errors never count as success.
                    it.copy(confirming = false,
                        failure = ProvisioningFailure.Frozen(EspCopyKey.RESULT_UNAVAILABLE))
                }
            }
        }
    }

    // ── Common ──

    private fun goBindStatus() {
        // The next step happens off BLE, so the link is closed first without being shown as a
        // drop.
        disconnectQuietly()
        _state.update {
            it.copy(provisioning = false, step = ProvisioningStep.GoBindStatus)
        }
    }

    fun consumeStep() {
        // Step is a one-time signal; clearing it after acting keeps the same step from being
        // handled twice.
        _state.update { it.copy(step = null) }
    }

    fun clearFailure() {
        _state.update {
            // Also hides the join-failed panel that provision shows.
            it.copy(failure = null, joinFailedSsid = null)
        }
    }

    /**
     * User-initiated exit: tears down the BLE session intentionally and
     * resets all state.
     */
    fun cancel() {
        disconnectQuietly()
        // Invalidates any PoP fetch still running, like the begin methods do.
        popFetchGen++
        pop = null
        popFromCloud = false
        expectedDeviceId = null
        confirmJob?.cancel()
        _state.value = ProvisioningState()
    }

    private fun markIntentional() {
        intentionalDisconnect = true
    }

    private fun disconnectQuietly() {
        // Marks the drop as intentional only for a live session. sessionLive is cleared right
        // after, so a later Disconnected also finds wasLive false.
        if (sessionLive) markIntentional()
        session.disconnect()
        sessionLive = false
    }

    private fun fail(f: ProvisioningFailure) {
        // Only clears busy and sets the failure; the link stays open.
        _state.update { it.copy(busy = false, failure = f) }
    }

    private fun failAndDisconnect(f: ProvisioningFailure) {
        // Disconnects before recording the failure, so the drop is not shown as disconnected.
        disconnectQuietly()
        fail(f)
    }

    companion object {
        /** Re-config cloud confirmation polling. */
        const val CONFIRM_POLL_INTERVAL_MS = 2_000L
        /**
         * Wait before the first cloud read.
         */
        const val CONFIRM_FIRST_READ_DELAY_MS = 1_000L
        /**
         * Upper bound for the whole confirmation, including the first delay.
         */
        const val CONFIRM_TIMEOUT_MS = 35_000L

        /** Advertised name built from the last six characters of the serial. */
        fun advertisementName(serialNumber: String?): String? =
            serialNumber?.takeIf { it.isNotEmpty() }?.let { "RALTEBEX-NEXA-${it.takeLast(6)}" }
    }
}
