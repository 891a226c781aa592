package com.raltebex.app.ui.pairing

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.provisioning.EspWifiNetwork
import com.raltebex.app.data.provisioning.ProvisioningFlow
import com.raltebex.app.data.provisioning.ProvisioningState
import com.raltebex.app.databinding.FragmentPairingWifiBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.devices.DevicesErrorText
import com.raltebex.app.ui.devices.WifiResetConfirmDialog
import com.raltebex.app.ui.devices.WifiResetGuide
import com.raltebex.app.ui.devices.WifiResetViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Scans the device's Wi-Fi networks and provisions one.
 *
 * Thin view shell over [ProvisioningFlow]. The scan list + password sheet sit in a shared
 * [WifiOneScreenPanel]; this fragment feeds it state from the [ProvisioningViewModel]-owned flow
 * and forwards network taps / confirm taps back to it. The back press is handled by the host
 * activity's back dispatcher.
 */
class PairingWifiFragment : Fragment(R.layout.fragment_pairing_wifi) {

  /** Activity-scoped provisioning view model. */
  private val provisioning: ProvisioningViewModel by activityViewModels { PairingViewModels.provisioningFactory }

  /** Activity-scoped owner of the BLE Wi-Fi change flow. */
  private val wifiReset: WifiResetViewModel by activityViewModels { WifiResetViewModel.factory }

  /**
   * Non-null only between onViewCreated and onDestroyView.
   */
  var binding: FragmentPairingWifiBinding? = null

  private val flow get() = provisioning.flow

  private var didStartScan = false

  /** Current selection (pure) — which SSID is tapped + prompting. */
  var selection: WifiSetupSelection = WifiSetupSelection()

  /** Latest flow state mirrored for the scan list + password hint. */
  private var lastState: ProvisioningState = ProvisioningState()

  /**
   * Phone-SSID preselect. Requested once from [onViewCreated] before the first scan; its
   * callback starts the scan, so the preselect can match as soon as the scan yields networks.
   */
  private val ssidPrefill = PhoneSsidPrefill(this) { flow.scanWifi() }

  /** Wi-Fi password memory backed by the app's password store; writes run on the IO dispatcher. */
  private val passwordMemory: WifiPasswordMemory by lazy {
    // Lazy, so the first access needs an attached activity.
    val container = (requireActivity().application as RaltebexApplication).authContainer
    WifiPasswordMemory(container.wifiPasswordStore) { block ->
      lifecycleScope.launch(Dispatchers.IO) { block() }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val b = FragmentPairingWifiBinding.bind(view)
    binding = b
    RaltebexTopAppBar.bind(b.appBar.topAppBar, R.string.wifi_setup_title, R.string.auth_back) {
      requireActivity().onBackPressedDispatcher.onBackPressed()
    }
    WifiOneScreenPanel.bindStaticText(b.panelWifi)

    // BLE Wi-Fi change for an already-onlined device; once an entry arrives we hand off to the
    // owner guide scoped to this device's commandId and close this screen.
    b.panelWifi.buttonOnlineResetWifi.setOnClickListener {
      WifiResetConfirmDialog.show(requireContext()) {
        // With no deviceId yet, confirming does nothing.
        lastState.deviceId?.let { did -> wifiReset.request(did) }
      }
    }
    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        wifiReset.state.collect { st ->
          val did = lastState.deviceId ?: return@collect
          val entry = st.entry
          if (entry != null) {
            // Read before the entry is consumed and the guide is ended.
            val commandId = st.commandId
            // Consumed before navigating, so a re-collect after the screen returns to STARTED does
            // not open the guide twice.
            wifiReset.consumeEntry()
            wifiReset.endGuide()
            WifiResetGuide.openOwnerGuide(requireContext(), did, commandId)
            requireActivity().finish()
          } else if (st.failureRes != null) {
            b.panelWifi.textJoinResultError.text =
              DevicesErrorText.formatRes(requireContext(), st.failureRes)
            b.panelWifi.textJoinResultError.isVisible = true
          }
        }
      }
    }

    b.panelWifi.swipeWifi.setOnRefreshListener { flow.scanWifi() }
    b.appBar.topAppBar.inflateMenu(R.menu.menu_wifi_setup)
    b.appBar.topAppBar.setOnMenuItemClickListener { item ->
      if (item.itemId == R.id.action_wifi_refresh) {
        flow.scanWifi()
        true
      } else {
        false
      }
    }

    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.state.collect { render(it) }
      }
    }
    // Kick off the Wi-Fi scan once.
    if (!didStartScan) {
      // Set before the request so a second pass on the same view cannot start another scan.
      didStartScan = true
      // Ask for the optional SSID preselect first; the scan it triggers yields the rows the
      // preselector matches against.
      ssidPrefill.requestBeforeScan()
    }
  }

  override fun onDestroyView() {
    ssidPrefill.release()
    binding = null
    // Cleared with the view, so a recreated view requests the preselect and scans again.
    didStartScan = false
    // A fresh selection lets the one-shot SSID preselect match again on the next view.
    selection = WifiSetupSelection()
    lastState = ProvisioningState()
    super.onDestroyView()
  }

  /** Renders the one-screen Wi-Fi list + password sheet from the flow state. */
  internal fun render(state: ProvisioningState) {
    // Returns before lastState is updated when there is no view.
    val b = binding ?: return
    // One-shot: when a fresh scan just landed and the user hasn't picked anything yet, select
    // the network that matches the phone's current SSID and focus its password prompt.
    // Auto-selection only — it never auto-joins. No match, or a user selection already made,
    // leaves behaviour untouched.
    val justScanned = lastState.scanning && !state.scanning && state.scanned
    // Must come after justScanned is computed, because that check compares the previous lastState
    // with the incoming state.
    lastState = state
    var prefillMatch: EspWifiNetwork? = null
    if (justScanned && selection.network == null) {
      val prefilled = WifiSsidPreselection.match(
          rows = WifiScanPresentation.rows(state.networks),
          phoneSsid = ssidPrefill.phoneSsid,
      )
      if (prefilled != null) {
        selection = selection.preselect(prefilled)
        prefillMatch = prefilled
      }
    }
    // The BLE reset entry needs a reconfig session with a connected SSID, not only declared support.
    val showReset = state.reconfig && state.connectedSsid != null && state.wifiResetDeclared
    b.panelWifi.textOnlineResetHint.isVisible = showReset
    b.panelWifi.buttonOnlineResetWifi.isVisible = showReset
    val ctx = requireContext()
    // Priority order: an association failure beats a BLE disconnect, which beats a generic
    // failure. A failure with no mapped text falls back to the generic load error.
    val hint = when {
      state.joinFailedSsid != null ->
        ctx.getString(R.string.wifi_setup_join_failed_association, state.joinFailedSsid)
      state.disconnected -> ctx.getString(R.string.wifi_setup_ble_disconnected)
      state.failure != null -> PairingErrorText.text(ctx, state.failure) ?: ctx.getString(R.string.err_load_failed)
      else -> null
    }
    // A BLE disconnect counts as submitting, so input stays blocked until the session is back.
    WifiOneScreenPanel.render(
      panel = b.panelWifi,
      inflater = layoutInflater,
      networks = state.networks,
      connectedSsid = state.connectedSsid,
      scanning = state.scanning,
      provisioning = state.provisioning || state.confirming || state.disconnected,
      errorText = hint,
      selection = selection,
      onSelect = { onNetworkTapped(it) },
      onOtherNetwork = { promptForManualNetwork() },
      scrollTo = prefillMatch,
      refreshAction = b.appBar.topAppBar.menu.findItem(R.id.action_wifi_refresh),
    )
  }

  /** Tapping a network shows the shared Wi-Fi password prompt for that network. */
  private fun onNetworkTapped(network: EspWifiNetwork) {
    // Cleared first so a stale failure hint is not shown alongside the new prompt.
    flow.clearFailure()
    selection = selection.tap(network)
    // Re-render right away so the tapped row shows as selected while the stored password loads.
    render(lastState)
    // Offer to reuse a previously-remembered password for this SSID. Read it first,
    // then open the sheet pre-filled; a miss simply opens empty.
    val store = (requireActivity().application as RaltebexApplication).authContainer.wifiPasswordStore
    viewLifecycleOwner.lifecycleScope.launch {
      // An empty SSID skips the store read, and the sheet opens with no password.
      val saved = network.ssid.takeIf { it.isNotEmpty() }?.let { withContext(Dispatchers.IO) { store.read(it) } }
      // The IO read can outlive the view. A null binding means onDestroyView already ran, so no
      // sheet is shown.
      if (binding == null) return@launch
      WifiPasswordSheet.show(
        manager = childFragmentManager,
        network = network,
        label = WifiSetupPanel.labelFor(network),
        storedPassword = saved,
        onSubmit = { password, rememberPassword, disarm ->
          flow.provision(network.ssid, password)
          passwordMemory.onCredentialsSubmitted(network.ssid, password, rememberPassword)
          disarm(null)
        },
        onDismiss = { selection = selection.dismissPrompt() },
      )
    }
  }

  /** "Enter network name manually" opens the sheet in manual-entry mode (hidden SSID). */
  private fun promptForManualNetwork() {
    flow.clearFailure()
    WifiPasswordSheet.showManualEntry(
      manager = childFragmentManager,
      onSubmit = { ssid, password, rememberPassword, complete ->
        flow.provision(ssid, password)
        passwordMemory.onCredentialsSubmitted(ssid, password, rememberPassword)
        complete(null)
      },
      onDismiss = {},
    )
  }

}
