/*
 * Runs the pairing QR scan screen. Before any scan it checks three things in order: camera
 * permission, the Bluetooth permissions that BlePermissions reports missing, and whether Bluetooth
 * is on. Only when all three pass does it hand the preview view and activity to the shared
 * provisioning flow. A failed check asks for permission, shows a rationale, or stores a precheck
 * message. While the view is started, the flow's state drives the progress bar and error banner,
 * and Retry clears both kinds of error before running the checks again.
 */
package com.raltebex.app.ui.pairing

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.data.provisioning.ProvisioningFailure
import com.raltebex.app.data.provisioning.ProvisioningFlow
import com.raltebex.app.databinding.FragmentScanQrBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import kotlinx.coroutines.launch

/** Live camera QR scan driven by ProvisioningViewModel and the shared top app bar. */
class ScanQrFragment : Fragment(R.layout.fragment_scan_qr) {

    /**
     * Set only between onViewCreated and onDestroyView. Helpers that permission callbacks can
     * reach return early when it is null.
     */
    private var binding: FragmentScanQrBinding? = null
    /**
     * String resource of the last failed precheck. renderError shows it only while the flow
     * reports no failure, and startScanner and Retry reset it to null.
     */
    private var precheckRes: Int? = null

    /**
     * Scoped to the activity, so every fragment in this activity that asks for this view model
     * type gets the same instance and flow.
     */
    private val provisioning: ProvisioningViewModel by activityViewModels {
        PairingViewModels.provisioningFactory
    }

    internal val flow: ProvisioningFlow get() = provisioning.flow

    /**
     * Registered as a property initializer because result launchers must exist before the fragment
     * is started. A grant runs all the checks again, and a denial shows the rationale.
     */
    private val requestCameraPermission: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) ensureReadyThenScan() else showPermissionRationale()
    }

    private val requestBlePermissions: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grants ->
        if (grants.values.any { !it }) {
            // A single denied entry is enough to stop here; only a full grant runs the checks
            // again.
            showPrecheckFailure(R.string.ble_status_permission)
        } else {
            ensureReadyThenScan()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = FragmentScanQrBinding.bind(view)
        binding = b

        RaltebexTopAppBar.bind(
            b.appBar.topAppBar,
            R.string.pairing_scan_qr_title,
            R.string.auth_back,
        ) {
            // Goes through the dispatcher, so the back arrow behaves like the system back action.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        b.linkEnterCode.setOnClickListener {
            (requireActivity() as PairingActivity).navigateTo(
                EnterDeviceCodeFragment.newInstance("before_pick"),
            )
        }
        b.buttonRetry.setOnClickListener {
            flow.clearFailure()
            // Cleared as well as the flow failure, otherwise renderError would show the old
            // precheck message again.
            precheckRes = null
            b.buttonRetry.visibility = View.GONE
            ensureReadyThenScan()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and stops below it, so the
            // banner catches up with the latest state on return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                flow.state.collect { state ->
                    b.progress.visibility = if (state.busy) View.VISIBLE else View.INVISIBLE
                    renderError(b, state.failure)
                }
            }
        }

        ensureReadyThenScan()
    }

    private fun ensureReadyThenScan() {
        val ctx = requireContext()
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // True after an earlier denial that can still be reversed. In that case the in-screen
            // rationale and grant button appear instead of a prompt.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                showPermissionRationale()
            } else {
                requestCameraPermission.launch(Manifest.permission.CAMERA)
            }
            return
        }

        val missing = BlePermissions.missing(ctx)
        if (missing.isNotEmpty()) {
            // Only the permissions still missing are requested. An empty array means every
            // Bluetooth permission is already held.
            requestBlePermissions.launch(missing)
            return
        }
        if (!BlePermissions.isBluetoothEnabled(ctx)) {
            showPrecheckFailure(R.string.ble_status_bluetooth_off)
            return
        }

        startScanner()
    }

    private fun startScanner() {
        val b = binding ?: return
        precheckRes = null
        b.textPermissionRationale.visibility = View.GONE
        b.buttonGrantCamera.visibility = View.GONE
        flow.scanQr(b.previewView, requireActivity())
    }

    private fun showPermissionRationale() {
        val b = binding ?: return
        b.textPermissionRationale.visibility = View.VISIBLE
        b.buttonGrantCamera.visibility = View.VISIBLE
        b.buttonGrantCamera.setOnClickListener {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    /** A pre-pipeline gate (permission / Bluetooth off) isn't a ProvisioningFailure. */
    private fun showPrecheckFailure(@StringRes messageRes: Int) {
        // Stored before the binding check, so a later renderError call can still show it.
        precheckRes = messageRes
        val b = binding ?: return
        renderError(b, flow.state.value.failure)
    }

    /**
     * Error banner + Retry. Without a pipeline failure a pending precheck message
     * is shown; otherwise Retry is shown for every failure and re-enters the
     * camera via [ensureReadyThenScan].
     */
    internal fun renderError(b: FragmentScanQrBinding, failure: ProvisioningFailure?) {
        // Example: with failure null and precheckRes set to ble_status_bluetooth_off, the banner
        // shows that text with Retry and returns early. A non-null failure always wins over the
        // precheck message.
        if (failure == null) {
            val res = precheckRes
            if (res != null) {
                b.textError.setText(res)
                b.textError.visibility = View.VISIBLE
                b.buttonRetry.visibility = View.VISIBLE
                return
            }
        }
        PairingErrorText.render(b.textError, failure)
        // Retry is hidden only when there is neither a flow failure nor a precheck message.
        b.buttonRetry.visibility = if (failure == null) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        // get() waits for the camera provider future, and runCatching swallows any error so that
        // teardown still reaches the binding reset. unbindAll releases every use case bound to the
        // process camera provider.
        runCatching {
            ProcessCameraProvider.getInstance(requireContext().applicationContext)
                .get()
                .unbindAll()
        }
        binding = null
        super.onDestroyView()
    }
}
