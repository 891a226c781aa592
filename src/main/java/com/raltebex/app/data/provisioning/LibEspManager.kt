/*
 * Puts the provisioning library behind the app's EspManagerApi and EspDeviceApi interfaces, so the
 * provisioning flow depends only on those interfaces. Manager calls go straight to the library
 * manager obtained for the given context. Any library device it creates or currently holds is
 * wrapped in LibEspDevice, which passes each member through to the wrapped ESPDevice unchanged.
 */
package com.raltebex.app.data.provisioning

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import androidx.camera.view.PreviewView
import com.espressif.provisioning.ESPConstants
import com.espressif.provisioning.ESPDevice
import com.espressif.provisioning.ESPProvisionManager
import com.espressif.provisioning.listeners.BleScanListener
import com.espressif.provisioning.listeners.ProvisionListener
import com.espressif.provisioning.listeners.QRCodeScanListener
import com.espressif.provisioning.listeners.ResponseListener
import com.espressif.provisioning.listeners.WiFiScanListener

/** [EspManagerApi] over the provisioning library's [ESPProvisionManager]. */
class LibEspManager(context: Context) : EspManagerApi {
    private val manager = ESPProvisionManager.getInstance(context)

    override fun createEspDevice(
        transportType: ESPConstants.TransportType,
        securityType: ESPConstants.SecurityType,
    ): EspDeviceApi = LibEspDevice(manager.createESPDevice(transportType, securityType))

    /**
     * A new wrapper is built on every read, so two reads give different objects around the same
     * library device. The value is null while the manager holds no device.
     */
    override val espDevice: EspDeviceApi?
        get() = manager.espDevice?.let(::LibEspDevice)

    override fun scanQrCode(preview: PreviewView, activity: Activity, listener: QRCodeScanListener) =
        manager.scanQrCode(preview, activity, listener)

    override fun searchBleEspDevices(prefix: String, listener: BleScanListener) =
        manager.searchBleEspDevices(prefix, listener)

    override fun stopBleScan() = manager.stopBleScan()

    private class LibEspDevice(private val device: ESPDevice) : EspDeviceApi {
        // The delegated properties read and write the library device's own fields, so a value set
        // here is what the library sees when it opens the session.
        override var userName: String by device::userName
        override var proofOfPossession: String by device::proofOfPossession
        // Session setup, Wi-Fi scan and provisioning results come back through the library
        // listener passed in, not as return values.
        override fun initSession(listener: ResponseListener) = device.initSession(listener)
        override fun sendDataToCustomEndPoint(path: String, data: ByteArray, listener: ResponseListener) =
            device.sendDataToCustomEndPoint(path, data, listener)
        override fun connectBleDevice(bluetoothDevice: BluetoothDevice, primaryServiceUuid: String) =
            device.connectBLEDevice(bluetoothDevice, primaryServiceUuid)
        override fun connectToDevice() = device.connectToDevice()
        override fun disconnectDevice() = device.disconnectDevice()
        override fun resetWifiStatus(listener: ResponseListener) = device.resetWifiStatus(listener)
        override fun scanNetworks(listener: WiFiScanListener) = device.scanNetworks(listener)
        override fun provision(ssid: String, passphrase: String, listener: ProvisionListener) =
            device.provision(ssid, passphrase, listener)
    }
}
