package com.raltebex.app.data.provisioning

import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper

class ResetWifiScanner(
    private val context: Context,
    private val handler: Handler = Handler(Looper.getMainLooper()),
) : ResetWifiScanning {
    private var callback: ScanCallback? = null
    private var scanner: BluetoothLeScanner? = null
    private var timeout: Runnable? = null

    override fun start(
        name: String,
        found: (EspBleCandidate) -> Unit,
        unavailable: (ResetScanIssue) -> Unit,
        expired: () -> Unit,
    ) {
        // A missing BluetoothManager or adapter is reported the same way as a disabled adapter.
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
        try {
            if (adapter == null || !adapter.isEnabled) {
                unavailable(ResetScanIssue.BluetoothOff)
                return
            }
            val leScanner = adapter.bluetoothLeScanner ?: run {
                unavailable(ResetScanIssue.BluetoothOff)
                return
            }
            scanner = leScanner
            val active = object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: ScanResult) {
                    // Results from a callback that is no longer the active one are ignored.
                    if (callback !== this || result.scanRecord?.deviceName != name) return
                    // Calling stop first clears callback, so later results from this scan fail the
                    // identity check.
                    stop()
                    found(
                        EspBleCandidate(
                            bluetoothDevice = result.device,
                            advertisedName = name,
                            primaryServiceUuid = result.scanRecord?.serviceUuids?.firstOrNull()?.toString().orEmpty(),
                        ),
                    )
                }

                override fun onScanFailed(errorCode: Int) {
                    if (callback !== this) return
                    stop()
                    unavailable(ResetScanIssue.ScanFailed)
                }
            }
            // callback is assigned before startScan because both overrides drop events from any
            // callback that is not the current one.
            callback = active
            Runnable {
                stop()
                expired()
            }.also {
                timeout = it
                // WINDOW_MS is 30 × 60 × 1,000 = 1,800,000 ms, so expired fires after 30 minutes
                // unless stop removes this Runnable first.
                handler.postDelayed(it, WINDOW_MS)
            }
            leScanner.startScan(
                listOf(ScanFilter.Builder().setDeviceName(name).build()),
                ScanSettings.Builder().build(),
                active,
            )
        } catch (_: SecurityException) {
            // A SecurityException from any earlier step is reported as Permission after stop
            // undoes whatever was already set up.
            stop()
            unavailable(ResetScanIssue.Permission)
        }
    }

    override fun stop() {
        timeout?.let(handler::removeCallbacks)
        timeout = null
        val active = callback
        callback = null
        try {
            // If stopScan throws a SecurityException, it is swallowed, so scanner is still
            // cleared.
            if (active != null) scanner?.stopScan(active)
        } catch (_: SecurityException) {
        }
        scanner = null
    }
    companion object { const val WINDOW_MS = 30 * 60 * 1_000L }
}
