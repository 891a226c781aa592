/*
 * Scans for BLE provisioning devices, lists them as rows and connects to the one the user taps,
 * all through the ProvisioningFlow held by an activity-scoped view model. Each time the view
 * starts, the code checks permissions and Bluetooth and then searches by name prefix; stopping the
 * view stops the search. render runs for every flow state while started. It switches between the
 * normal list and a reset-waiting layout, appends only new rows, and sets status, error, hint and
 * retry visibility. Fragment fields hold UI-only state, such as the tapped address, a precheck
 * message and the rows already built, and onDestroyView resets them.
 */
package com.raltebex.app.ui.pairing

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.raltebex.app.R
import com.raltebex.app.data.provisioning.EspBleCandidate
import com.raltebex.app.data.provisioning.ProvisioningFlow
import com.raltebex.app.data.provisioning.ProvisioningState
import com.raltebex.app.data.provisioning.ResetScanIssue
import com.raltebex.app.databinding.FragmentBleDiscoveryBinding
import com.raltebex.app.databinding.ItemPairingRowBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Maps the BLE scan state onto the wait presentation. */
fun bleDiscoveryWaitPresentation(
    scanActive: Boolean,
    deviceCount: Int,
    hintDelayElapsed: Boolean,
): WifiSetupWaitPresentation = wifiSetupWaitPresentation(
    scanActive && deviceCount > 0,
    scanActive && deviceCount == 0,
    hintDelayElapsed,
)

/**
 * BLE device scan + connect lifecycle.
 */
class BleDiscoveryFragment : Fragment(R.layout.fragment_ble_discovery) {
    // Nulled in onDestroyView; render and the delayed hint callback check it, so they do nothing
    // once the view is gone.
    private var binding: FragmentBleDiscoveryBinding? = null

    private val provisioning: ProvisioningViewModel by activityViewModels {
        PairingViewModels.provisioningFactory
    }
    private val flow: ProvisioningFlow get() = provisioning.flow

    // Address of the tapped row. While it is non-null, every row rejects taps and only this row
    // shows progress; render clears it once the flow is no longer busy.
    private var connectingAddress: String? = null
    // String resource from a failed permission or Bluetooth check. It takes precedence over the
    // reset-scan issue text and is cleared on retry and when a search starts.
    private var precheckRes: Int? = null
    private var hintDelayElapsed: Boolean = false
    private var hintDelayJob: Job? = null
    // Which layout the rows were last built for; when it changes, render empties both containers
    // and rebuilds the rows in the visible one.
    private var renderedResetWaiting: Boolean = false
    // Kept in the same order as renderedCandidates, so each render can update every row's enabled
    // and progress state without inflating it again.
    private val deviceRows = mutableListOf<Pair<String, ItemPairingRowBinding>>()
    private var renderedCandidates: List<EspBleCandidate> = emptyList()

    private val requestPermissions =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            if (grants.values.any { !it }) {
                showPrecheckFailure(R.string.ble_status_permission)
                return@registerForActivityResult
            }
            startSearch()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentBleDiscoveryBinding.bind(view)
        binding = b

        RaltebexTopAppBar.bind(
            b.appBar.topAppBar,
            R.string.ble_discovery_title,
            R.string.auth_back,
        ) { requireActivity().onBackPressedDispatcher.onBackPressed() }

        b.buttonRetry.setOnClickListener {
            flow.clearFailure()
            precheckRes = null
            ensurePermissionsThenSearch()
        }

        // Tied to the view lifecycle, so each return to started runs the checks again and each
        // stop ends the scan.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> ensurePermissionsThenSearch()
                Lifecycle.Event.ON_STOP -> flow.stopSearch()
                else -> Unit
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow.state.collect(::render)
            }
        }
    }

    override fun onDestroyView() {
        hintDelayJob = null
        hintDelayElapsed = false
        connectingAddress = null
        deviceRows.clear()
        renderedCandidates = emptyList()
        binding = null
        super.onDestroyView()
    }

    private fun ensurePermissionsThenSearch() {
        val ctx = requireContext()
        val missing = BlePermissions.missing(ctx)
        if (missing.isNotEmpty()) {
            requestPermissions.launch(missing)
            return
        }
        if (!BlePermissions.isBluetoothEnabled(ctx)) {
            showPrecheckFailure(R.string.ble_status_bluetooth_off)
            return
        }
        // No new search starts while the flow reports busy, so an attempt already in progress is
        // not interrupted.
        if (!flow.state.value.busy) startSearch()
    }

    private fun startSearch() {
        // Drops any earlier precheck message once the search actually starts.
        precheckRes = null
        // Only list devices advertising the provisioning name prefix.
        flow.startSearch("RALTEBEX-NEXA-")
    }

    private fun showPrecheckFailure(messageRes: Int) {
        precheckRes = messageRes
        // A precheck failure does not change the flow state, so no new state would arrive to show
        // it; render is called directly instead.
        binding?.let { render(flow.state.value) }
    }

    private fun render(state: ProvisioningState) {
        val b = binding ?: return
        val ctx = requireContext()
        val resetWaiting = state.resetWaiting

        // The tapped address lasts only while the flow is busy; after that, rows accept taps
        // again.
        if (!state.busy) connectingAddress = null

        if (state.resetWaiting) {
            b.resetWaitingContent.isVisible = true
        } else {
            b.resetWaitingContent.isVisible = false
        }
        b.deviceList.isVisible = !resetWaiting
        b.textSerialHint.isVisible = !resetWaiting
        b.textResetScanning.text = getString(R.string.ble_status_scanning, getString(R.string.app_name))

        // While waiting for a reset board, show the spinner and "Scanning…"
        // only while actively scanning.
        if (resetWaiting) {
            // In reset-waiting mode the spinners and scanning text follow state.searching, and the
            // hint timer is cancelled. Example: no precheck message and resetScanIssue
            // BluetoothOff shows the Bluetooth-off status.
            val scanning = state.searching
            b.resetWaitingContent.children
                .filterIsInstance<CircularProgressIndicator>()
                .forEach { it.isVisible = scanning }
            b.textResetScanning.isVisible = scanning
            hintDelayJob?.cancel()
            hintDelayJob = null
            b.textHint.isVisible = false
            b.progressBleSearching.isVisible = false
            val statusRes = precheckRes ?: when (state.resetScanIssue) {
                ResetScanIssue.BluetoothOff -> R.string.ble_status_bluetooth_off
                ResetScanIssue.Permission -> R.string.ble_status_permission
                ResetScanIssue.ScanFailed -> R.string.err_load_failed
                null -> null
            }
            b.textStatus.text = statusRes?.let(::getString).orEmpty()
            b.textStatus.isVisible = statusRes != null
            val resetError = PairingErrorText.text(ctx, state.failure)
            b.textError.text = resetError.orEmpty()
            b.textError.isVisible = state.failure != null
            b.buttonRetry.isVisible = false
        }

        // Clearing both containers and the bookkeeping lets the delta logic below start from zero
        // in whichever container is now visible.
        if (renderedResetWaiting != state.resetWaiting) {
            b.deviceList.removeAllViews()
            b.resetDeviceList.removeAllViews()
            deviceRows.clear()
            renderedCandidates = emptyList()
            renderedResetWaiting = state.resetWaiting
        }

        val listContainer = if (state.resetWaiting) b.resetDeviceList else b.deviceList
        if (state.candidates != renderedCandidates) {
            // Rows are only appended, so a shorter list forces a full rebuild. Example: 3 rows
            // built and 5 candidates means drop(3) adds rows for the last 2.
            if (state.candidates.size < renderedCandidates.size) {
                // List replaced by a smaller set — rebuild from scratch.
                listContainer.removeAllViews()
                deviceRows.clear()
                renderedCandidates = emptyList()
            }
            // Append only the delta.
            state.candidates.drop(renderedCandidates.size).forEach { candidate ->
                val address = candidate.bluetoothDevice.address
                val rowBinding = PairingRows.add(
                    inflater = layoutInflater,
                    container = listContainer,
                    label = BleDeviceRowText.label(ctx, candidate.advertisedName),
                    iconRes = R.drawable.ic_bluetooth_24,
                    onClick = { onRowTapped(candidate) },
                )
                deviceRows += address to rowBinding
            }
            renderedCandidates = state.candidates
        }
        // Runs on every render, so a change in connectingAddress reaches every row even when no
        // row was added.
        deviceRows.forEach { (address, rowBinding) ->
            val presentation = BleDiscoveryRows.presentation(connectingAddress, address)
            rowBinding.cardPairingRow.isEnabled = presentation.tappable
            rowBinding.progressPairingRow.isVisible = presentation.showsProgress
        }

        // The status, hint and retry logic below applies only to the normal list.
        if (resetWaiting) return

        val error = PairingErrorText.text(ctx, state.failure)
        val retryHintRes = precheckRes
        // Order of priority: first a disconnect, then a precheck message (only when there is no
        // failure), then connecting. Example: a permission message together with a failure leaves
        // waitingRes null, so the error is shown instead.
        val waitingRes = when {
            state.disconnected -> R.string.wifi_setup_ble_disconnected
            retryHintRes != null && state.failure == null -> retryHintRes
            state.busy -> R.string.ble_status_connecting
            else -> null
        }
        // Waiting means the scan is running or has found devices, the flow is idle and there is
        // nothing else to report.
        val waiting = (state.searching || state.candidates.isNotEmpty()) && !state.busy
            && waitingRes == null && error == null
        b.textStatus.text = when {
            waitingRes != null -> getString(waitingRes)
            waiting && state.searching -> getString(R.string.ble_status_scanning, getString(R.string.app_name))
            else -> ""
        }
        b.textError.text = error.orEmpty()
        b.textError.isVisible = error != null
        // The hint timer runs only while waiting with no devices; any other state cancels it and
        // resets the elapsed flag.
        restartHintDelayIfNeeded(waiting && state.candidates.isEmpty())
        val presentation = bleDiscoveryWaitPresentation(
            scanActive = waiting,
            deviceCount = state.candidates.size,
            hintDelayElapsed = hintDelayElapsed,
        )
        b.progressBleSearching.isVisible = presentation.showsSpinner
        // Stays hidden when the text is empty, even if the presentation would show it.
        b.textStatus.isVisible = presentation.showsStatusText && b.textStatus.text.isNotEmpty()
        b.textHint.isVisible = presentation.showsHint
        // Retry appears only when idle and there is something to retry: no devices, a failure, a
        // precheck message or a disconnect.
        b.buttonRetry.isVisible = !state.searching && !state.busy &&
            (state.candidates.isEmpty() || state.failure != null || retryHintRes != null ||
                state.disconnected)
    }

    private fun onRowTapped(candidate: EspBleCandidate) {
        // Ignores taps while another attempt is in progress; the address set below disables all
        // rows on the next render.
        if (!BleDiscoveryRows.acceptsTap(connectingAddress)) return
        connectingAddress = candidate.bluetoothDevice.address
        flow.connect(candidate)
    }

    private fun restartHintDelayIfNeeded(isSearching: Boolean) {
        if (!isSearching) {
            hintDelayJob?.cancel()
            hintDelayJob = null
            hintDelayElapsed = false
            return
        }
        // Does not restart while a job is pending or the delay has already passed, so the 3
        // seconds count from the first render that found no devices.
        if (hintDelayJob != null || hintDelayElapsed) return
        hintDelayJob = viewLifecycleOwner.lifecycleScope.launch {
            // After the delay the flag is set and render is called directly, because no state
            // change would trigger it.
            delay(3000L)
            hintDelayElapsed = true
            hintDelayJob = null
            binding?.let { render(flow.state.value) }
        }
    }

}
