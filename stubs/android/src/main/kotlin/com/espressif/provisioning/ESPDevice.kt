// Stand-in for Espressif's provisioning library (not served): the camera being provisioned, reached through the
// camera stand-in (CameraLink). Connection changes are posted on EventBus as DeviceConnectionEvent.
package com.espressif.provisioning

import android.bluetooth.BluetoothDevice
import com.espressif.provisioning.listeners.ProvisionListener
import com.espressif.provisioning.listeners.ResponseListener
import com.espressif.provisioning.listeners.WiFiScanListener
import java.io.IOException
import java.util.Base64
import org.json.JSONObject

class ESPDevice internal constructor(
    val transportType: ESPConstants.TransportType,
    val securityType: ESPConstants.SecurityType,
) {
    var userName: String = ""
    var proofOfPossession: String = ""
    /** The advertised name, known when the device came from a QR code or a search. */
    var deviceName: String? = null

    @Volatile private var connected = false
    @Volatile private var session: String? = null

    /**
     * The stub ignores primaryServiceUuid and opens no Bluetooth link, unlike the library, which
     * connects over BLE to the device's service with that UUID.
     */
    fun connectBLEDevice(device: BluetoothDevice, primaryServiceUuid: String) {
        deviceName = CameraLink.names[device.address]
        // A camera the phone's own scan found (not this library's search) is known by its address.
        if (deviceName == null) CameraLink.run { deviceName = runCatching { CameraLink.advertisedName(device.address) }.getOrNull() }
        connectToDevice()
    }

    fun connectToDevice() = CameraLink.run {
        val event = try {
            CameraLink.json("POST", "connect", JSONObject().put("name", deviceName.orEmpty()))
            connected = true
            ESPConstants.EVENT_DEVICE_CONNECTED
        } catch (e: Exception) {
            ESPConstants.EVENT_DEVICE_CONNECTION_FAILED
        }
        CameraLink.post(event)
    }

    fun disconnectDevice() {
        if (!connected) return
        connected = false
        val open = session
        session = null
        CameraLink.run {
            open?.let { runCatching { CameraLink.json("POST", "disconnect", JSONObject().put("session", it)) } }
            CameraLink.post(ESPConstants.EVENT_DEVICE_DISCONNECTED)
        }
    }

    /**
     * The library runs the Security 2 handshake with userName and proofOfPossession, but this stub
     * sends only the name and proof of possession in one HTTP call and never uses userName.
     */
    fun initSession(listener: ResponseListener) = respond(listener) {
        val body = JSONObject().put("name", deviceName.orEmpty()).put("pop", proofOfPossession)
        session = CameraLink.json("POST", "session", body).getString("session")
        null
    }

    fun sendDataToCustomEndPoint(path: String, data: ByteArray, listener: ResponseListener) = respond(listener) {
        val body = JSONObject().put("endpoint", path).put("data", Base64.getEncoder().encodeToString(data))
        Base64.getDecoder().decode(call("custom", body).getString("data"))
    }

    fun resetWifiStatus(listener: ResponseListener) = respond(listener) {
        call("reset-wifi", JSONObject())
        null
    }

    fun scanNetworks(listener: WiFiScanListener) = CameraLink.run {
        val list = try {
            val networks = call("wifi-scan", JSONObject()).getJSONArray("networks")
            ArrayList((0 until networks.length()).map {
                val n = networks.getJSONObject(it)
                WiFiAccessPoint(n.getString("ssid"), n.optInt("rssi"), n.optInt("auth"))
            })
        } catch (e: Exception) {
            listener.onWiFiScanFailed(e)
            return@run
        }
        listener.onWifiListReceived(list)
    }

    fun provision(ssid: String, passphrase: String, listener: ProvisionListener) = CameraLink.run {
        if (session == null) {
            listener.createSessionFailed(IOException("no session with the device"))
            return@run
        }
        val reply = try {
            call("provision", JSONObject().put("ssid", ssid).put("passphrase", passphrase))
        } catch (e: Exception) {
            if (e is CameraStandInException && e.code == "no_session") listener.createSessionFailed(e)
            else listener.wifiConfigFailed(e)
            return@run
        }
        // Both callbacks follow the single provision call here. This stub never calls
        // wifiConfigApplyFailed or onProvisioningFailed, which the library uses when the
        // configuration cannot be applied.
        listener.wifiConfigSent()
        listener.wifiConfigApplied()
        if (reply.optString("result") == "success") {
            listener.deviceProvisioningSuccess()
            // The camera leaves Bluetooth once it has joined the network.
            disconnectDevice()
        } else {
            listener.provisioningFailedFromDevice(
                when (reply.optString("reason")) {
                    "AUTH_FAILED" -> ESPConstants.ProvisionFailureReason.AUTH_FAILED
                    "NETWORK_NOT_FOUND" -> ESPConstants.ProvisionFailureReason.NETWORK_NOT_FOUND
                    else -> ESPConstants.ProvisionFailureReason.UNKNOWN
                },
            )
        }
    }

    /** A call within the session that initSession opened. */
    private fun call(path: String, body: JSONObject): JSONObject =
        CameraLink.json("POST", path, body.put("session", session ?: throw IOException("no session with the device")))

    private fun respond(listener: ResponseListener, block: () -> ByteArray?) = CameraLink.run {
        val data = try {
            block()
        } catch (e: Exception) {
            listener.onFailure(e)
            return@run
        }
        listener.onSuccess(data)
    }
}
