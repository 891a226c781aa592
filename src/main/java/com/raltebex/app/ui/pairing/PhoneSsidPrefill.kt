package com.raltebex.app.ui.pairing

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.raltebex.app.R
import com.raltebex.app.data.geofence.GeofencePermissions
import com.raltebex.app.data.wifi.CurrentWifiSsidReader
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Optional prefill of the phone's current Wi-Fi SSID for the pairing scan step.
 *
 * The location permission is requested (after a disclosure) only when the user taps scan, and the
 * current network's SSID is read only once it is granted. The scan runs whether or not it is granted.
 */
class PhoneSsidPrefill(
    private val fragment: Fragment,
    private val onScan: () -> Unit
) {
    /** Whether the pre-scan location permission must be prompted. */
    enum class Step {
        /** Fine location is already granted: read the current SSID directly, then scan */
        READ_THEN_SCAN,
        /** Fine location is not granted: disclose the purpose first, then request location */
        DISCLOSE_THEN_REQUEST
    }

    /** SSID of the phone's current Wi-Fi network, once it has been read. */
    var phoneSsid: String? = null
        private set

    /**
     * Registered in the property initializer because AndroidX requires result launchers to be
     * registered before the fragment is created, so this object must be built during fragment
     * initialization.
     */
    private val requestLocation: ActivityResultLauncher<Array<String>> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
            // A grant reads the SSID; a deny/dismissal keeps it null. Either way the scan proceeds.
            if (grants[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                readPhoneSsid()
            }
            onScan()
        }

    /**
     * Created on the first read and reused afterwards; release() cancels it and a later read
     * creates a new one.
     */
    private var reader: CurrentWifiSsidReader? = null

    /**
     * Called from the scan tap before the list opens: disclose+request location when not yet granted,
     * otherwise read the SSID directly. The scan always runs, granted or not.
     */
    fun requestBeforeScan() {
        val context = fragment.requireContext()
        val fineGranted =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

        when (step(fineGranted)) {
            Step.READ_THEN_SCAN -> {
                readPhoneSsid()
                onScan()
            }
            // Each path runs the scan exactly once: OK through the permission callback, and Cancel
            // or a back dismissal directly.
            Step.DISCLOSE_THEN_REQUEST ->
                MaterialAlertDialogBuilder(context)
                    .setMessage(
                        context.getString(
                            R.string.wifi_setup_location_disclosure,
                            context.getString(R.string.app_name)
                        )
                    )
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        requestLocation.launch(GeofencePermissions.FOREGROUND_REQUEST)
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> onScan() }
                    .setOnCancelListener { onScan() }
                    .show()
        }
    }

    /**
     * Cancels any pending read and drops the SSID; calling it twice is harmless because the reader
     * is nulled.
     */
    fun release() {
        reader?.cancel()
        reader = null
        phoneSsid = null
    }

    private fun readPhoneSsid() {
        // The result is posted to the fragment view; without a view the read is skipped.
        val view = fragment.view ?: return
        val activeReader = reader ?: CurrentWifiSsidReader(fragment.requireContext()).also { reader = it }
        // The read completes asynchronously while onScan() runs right after it, so phoneSsid may
        // still be null when the scan list opens.
        activeReader.read { ssid ->
            view.post { phoneSsid = WifiSsidPreselection.normalize(ssid) }
        }
    }

    companion object {
        fun step(fineGranted: Boolean): Step =
            if (fineGranted) Step.READ_THEN_SCAN else Step.DISCLOSE_THEN_REQUEST
    }
}
