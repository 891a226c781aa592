package com.raltebex.app.ui.pairing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.devices.DeviceCapabilities
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.provisioning.ProvisioningStep
import com.raltebex.app.ui.devices.WifiResetViewModel
import kotlinx.coroutines.launch

/**
 * Hosts the pairing flow in a single fragment container.
 *
 * Fresh bind starts at [AddDeviceFragment]; re-configure starts at [BleDiscoveryFragment].
 * Terminal results replace the container without a back-stack entry so Back can't return to
 * the finished flow.
 */
class PairingActivity : AppCompatActivity() {

    /** Activity-scoped pairing view model; starts bind status once provisioning asks for it. */
    private val pairing: PairingViewModel by viewModels { PairingViewModels.factory }

    /** Activity-scoped reset guide state; a latched exit swaps in the reset-exit result. */
    private val wifiReset: WifiResetViewModel by viewModels { WifiResetViewModel.factory }

    /** The on-device add/re-config BLE provisioning flow. */
    private val provisioning: ProvisioningViewModel by viewModels { PairingViewModels.provisioningFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate so the window is set up before the layout
        // is inflated.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pairing)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.pairing_container)) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Content is drawn under the system bars, so the container is padded by their insets;
            // the insets are returned unconsumed so children still receive them.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom); insets
        }

        // Reset-exit guide trigger: once wifiReset reports an exit, tear the flow down and show the
        // reset-exit result. Collected only while STARTED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                wifiReset.state.collect { ui ->
                    if (ui.exit == null) return@collect
                    // Guard: don't stack a duplicate guide if one is already shown.
                    val cur = supportFragmentManager.findFragmentById(R.id.pairing_container)
                    // Class and kind are both checked: a result of another kind is still replaced
                    // by the reset-exit result.
                    if ((cur as? PairingResultFragment)?.kind == "reset_exit") return@collect
                    // The provisioning flow is stopped before the back stack is torn down, so its
                    // search and pending work end with the screens they drive.
                    provisioning.flow.stopSearch()
                    provisioning.flow.cancel()
                    // A null name with INCLUSIVE pops every entry, so the result becomes the only
                    // screen and Back leaves the activity.
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    replaceTerminal(PairingResultFragment.resetExit())
                }
            }
        }

        // Provisioning flow step -> pairing navigation. Each one-shot step is consumed, then mapped
        // to the next pairing screen by [nextStepFor] (PairingRoutes.kt); GoBindStatus also starts
        // bind status for the provisioned device.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                provisioning.flow.state.collect { st ->
                    val step = st.step ?: return@collect
                    // The step is consumed before navigating; the collector restarts on every
                    // return to STARTED and could otherwise handle the same step twice.
                    provisioning.flow.consumeStep()
                    // With no device id, bind status is not started but navigation still goes
                    // ahead.
                    if (step == ProvisioningStep.GoBindStatus) st.deviceId?.let { pairing.beginBindStatus(it) }
                    go(nextStepFor(step, st.reconfig))
                }
            }
        }

        // Only on first creation; after recreation the fragment manager restores the container and
        // back stack, and the activity-scoped view models are kept, so nothing is begun a second
        // time.
        if (savedInstanceState == null) {
            // Re-config: an inbound intent carrying a device id opens the provisioning flow straight
            // at BLE discovery. Fresh bind has no such extra and starts at AddDeviceFragment.
            val reconfigId = intent.getStringExtra(EXTRA_RECONFIG_DEVICE_ID)
            if (reconfigId != null) {
                // Hand the reset guide this device and the optional re-configure command id.
                wifiReset.adoptGuide(reconfigId, intent.getStringExtra(EXTRA_RECONFIG_COMMAND_ID))
                provisioning.flow.beginReconfig(reconfigId)
                supportFragmentManager.commit {
                    setReorderingAllowed(true)
                    replace(R.id.pairing_container, BleDiscoveryFragment())
                }
                // Look up the device's serial and wifi_reset capability in the background; skipped
                // once the reset guide has exited.
                lifecycleScope.launch {
                    // Runs in lifecycleScope, so the lookup is cancelled if the activity is
                    // destroyed first.
                    val data = (application as RaltebexApplication).devicesContainer.repository
                        .getDevice(reconfigId)
                    // Any result other than Success leaves device null, so serial is passed as
                    // null.
                    val device = (data as? DevicesResult.Success)?.data
                    val serial = device?.serialNumber
                    // Checked after the lookup returns, so a reset exit that arrives during the
                    // lookup skips the update.
                    if (wifiReset.state.value.exit == null) {
                        val tutorial = DeviceCapabilities.parse(device?.capabilities)
                            .contains("wifi_reset")
                        provisioning.flow.setReconfigSerial(serial, tutorial)
                    }
                }
            } else {
                provisioning.flow.beginFirstBind()
                // Fresh bind: the flow root is AddDeviceFragment; its onward paths navigate to the other fragments.
                supportFragmentManager.commit {
                    setReorderingAllowed(true)
                    replace(R.id.pairing_container, AddDeviceFragment())
                }
            }
        }
    }

    /** Pushes a pairing screen with back-stack entry. */
    fun navigateTo(fragment: Fragment) {
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace(R.id.pairing_container, fragment)
            addToBackStack(null)
        }
    }

    /**
     * Replaces the container WITHOUT adding to the back stack — used for terminal results
     * (so Back can't return to a finished flow).
     */
    fun replaceTerminal(fragment: Fragment) {
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace(R.id.pairing_container, fragment)
        }
    }

    /** Shows [PairingWaitingFragment] with a back-stack entry unless it is already current. */
    fun showWaiting() =
        replaceIfNotCurrent(PairingWaitingFragment(), addToBackStack = true)

    /**
     * Maps a [PairingNextStep] to its screen; a destination that is already current is not
     * shown a second time.
     */
    fun go(step: PairingNextStep) {
        when (step) {
            PairingNextStep.NetworkMode -> navigateIfNotCurrent(PairingNetworkModeFragment())
            PairingNextStep.Wifi -> navigateIfNotCurrent(PairingWifiFragment())
            PairingNextStep.Waiting -> showWaiting()
            PairingNextStep.EnterPairingCode -> navigateIfNotCurrent(
                EnterDeviceCodeFragment.newInstance("after_connect"),
            )
        }
    }

    /** Pushes [fragment] with back-stack entry unless that fragment class is already current. */
    private fun navigateIfNotCurrent(fragment: Fragment) {
        val current = supportFragmentManager.findFragmentById(R.id.pairing_container)
        // Only the class is compared: a new instance with other arguments, such as a different
        // entry mode for EnterDeviceCodeFragment, is dropped while one of that class is current.
        if (current != null && current::class == fragment::class) return
        navigateTo(fragment)
    }

    /** Replaces the container unless that fragment class is already current; [addToBackStack]
     *  also records a back-stack entry. */
    private fun replaceIfNotCurrent(fragment: Fragment, addToBackStack: Boolean = false) {
        val current = supportFragmentManager.findFragmentById(R.id.pairing_container)
        if (current != null && current::class == fragment::class) return
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace(R.id.pairing_container, fragment)
            if (addToBackStack) addToBackStack(null)
        }
    }

    companion object {

        /** Intent extras for the re-configure entry: the device id and the optional command id. */
        const val EXTRA_RECONFIG_DEVICE_ID = "reconfig_device_id"
        /**
         * The command id may be null; it is then stored as a null extra and read back as null.
         */
        const val EXTRA_RECONFIG_COMMAND_ID = "reconfig_command_id"

        /**
         * Builds the on-device re-configure intent for [deviceId] + [commandId] — the one deep-link
         * into the provisioning flow (BLE Discovery).
         */
        fun reconfigIntent(context: Context, deviceId: String, commandId: String?): Intent =
            Intent(context, PairingActivity::class.java)
                .putExtra(EXTRA_RECONFIG_DEVICE_ID, deviceId)
                .putExtra(EXTRA_RECONFIG_COMMAND_ID, commandId)
    }
}
