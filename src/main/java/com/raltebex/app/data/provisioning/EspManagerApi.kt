package com.raltebex.app.data.provisioning

import android.app.Activity
import androidx.camera.view.PreviewView
import com.espressif.provisioning.ESPConstants
import com.espressif.provisioning.listeners.BleScanListener
import com.espressif.provisioning.listeners.QRCodeScanListener

/**
 * Seam over the ESP provisioning manager methods this app calls, so the
 * concrete library manager can be substituted.
 */
interface EspManagerApi {
    /** Creates a device for the given transport and security type. */
    fun createEspDevice(
        transportType: ESPConstants.TransportType,
        securityType: ESPConstants.SecurityType,
    ): EspDeviceApi

    /** The current device, if any. */
    val espDevice: EspDeviceApi?

    /** Starts scanning QR codes from the camera preview. */
    fun scanQrCode(
        preview: PreviewView,
        activity: Activity,
        listener: QRCodeScanListener,
    )

    /**
     * Results are reported through the listener; stopBleScan ends a scan that this call started.
     */
    fun searchBleEspDevices(prefix: String, listener: BleScanListener)

    fun stopBleScan()
}
