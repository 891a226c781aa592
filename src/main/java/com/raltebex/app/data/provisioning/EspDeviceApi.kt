package com.raltebex.app.data.provisioning

import android.bluetooth.BluetoothDevice
import com.espressif.provisioning.listeners.ProvisionListener
import com.espressif.provisioning.listeners.ResponseListener
import com.espressif.provisioning.listeners.WiFiScanListener

/**
 * Seam over the ESP provisioning device methods this app calls, so the
 * concrete library device can be substituted.
 */
interface EspDeviceApi {
    /**
     * Methods that take a listener report their outcome through it rather than through a return
     * value.
     */
    fun initSession(listener: ResponseListener)
    var userName: String
    var proofOfPossession: String
    fun sendDataToCustomEndPoint(path: String, data: ByteArray, listener: ResponseListener)
    /**
     * Takes the candidate's primaryServiceUuid from the scan result.
     */
    fun connectBleDevice(bluetoothDevice: BluetoothDevice, primaryServiceUuid: String)
    fun connectToDevice()
    fun disconnectDevice()

    fun resetWifiStatus(listener: ResponseListener)

    fun scanNetworks(listener: WiFiScanListener)

    fun provision(ssid: String, passphrase: String, listener: ProvisionListener)
}
