// Stand-in for Espressif's provisioning library (not served): the BLE search and QR scan answer with the cameras
// the camera stand-in advertises and the QR text it shows (CameraLink).
package com.espressif.provisioning

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import androidx.camera.view.PreviewView
import com.espressif.provisioning.listeners.BleScanListener
import com.espressif.provisioning.listeners.QRCodeScanListener
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.json.JSONObject

class ESPProvisionManager private constructor(private var context: Context) {
    @Volatile var espDevice: ESPDevice? = null
        private set

    @Volatile private var activeScan: Any? = null

    fun createESPDevice(
        transportType: ESPConstants.TransportType,
        securityType: ESPConstants.SecurityType,
    ): ESPDevice = ESPDevice(transportType, securityType).also { espDevice = it }

    /** The stand-in shows no camera image: the code is read from the camera stand-in instead of [preview]. */
    fun scanQrCode(preview: PreviewView, activity: Activity, listener: QRCodeScanListener) = CameraLink.run {
        val text = try {
            CameraLink.json("GET", "qr").getString("payload")
        } catch (e: Exception) {
            listener.onFailure(e)
            return@run
        }
        listener.qrCodeScanned()
        val code = runCatching { JSONObject(text) }.getOrNull()
        val name = code?.optString("name").orEmpty()
        val pop = code?.optString("pop").orEmpty()
        if (name.isEmpty() || pop.isEmpty()) {
            listener.onFailure(IOException("not a provisioning QR code"), text)
            return@run
        }
        // The stub ignores any transport or security field in the code and always builds a BLE
        // device with Security 2, unlike the library, which takes both from the code.
        val device = createESPDevice(ESPConstants.TransportType.TRANSPORT_BLE, ESPConstants.SecurityType.SECURITY_2)
        device.deviceName = name
        device.proofOfPossession = pop
        device.userName = code?.optString("username").orEmpty()
        listener.deviceDetected(device)
    }

    fun searchBleEspDevices(prefix: String, listener: BleScanListener) {
        val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
            ?: BluetoothAdapter.getDefaultAdapter()
        if (adapter == null) {
            listener.scanStartFailed()
            return
        }
        val scan = Any().also { activeScan = it }
        CameraLink.run {
            val devices = try {
                CameraLink.json("GET", "devices").getJSONArray("devices")
            } catch (e: Exception) {
                if (activeScan === scan) listener.onFailure(e)
                return@run
            }
            for (i in 0 until devices.length()) {
                if (activeScan !== scan) return@run
                val d = devices.getJSONObject(i)
                val name = d.getString("name")
                if (!name.startsWith(prefix)) continue
                val device = adapter.getRemoteDevice(d.getString("address"))
                CameraLink.names[device.address] = name
                val record = advertisement(name, d.optString("service_uuid").ifEmpty { null })
                listener.onPeripheralFound(device, ScanResult(device, record, d.optInt("rssi", -60), System.nanoTime()))
            }
            if (activeScan === scan) {
                activeScan = null
                listener.scanCompleted()
            }
        }
    }

    /**
     * No Bluetooth scan runs here. Stopping only makes the running search drop its remaining
     * results and skip scanCompleted.
     */
    fun stopBleScan() {
        activeScan = null
    }

    /** The advertising data a camera sends: its complete local name and its 128-bit service UUID. */
    private fun advertisement(name: String, serviceUuid: String?): ScanRecord {
        val out = ByteArrayOutputStream()
        val nameBytes = name.toByteArray()
        out.write(nameBytes.size + 1)
        out.write(0x09)
        out.write(nameBytes)
        serviceUuid?.let {
            val uuid = UUID.fromString(it)
            out.write(17)
            out.write(0x07)
            out.write(
                ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array(),
            )
        }
        return ScanRecord.parseFromBytes(out.toByteArray())
    }

    companion object {
        @Volatile private var instance: ESPProvisionManager? = null

        fun getInstance(context: Context): ESPProvisionManager =
            synchronized(this) {
                instance?.also { it.context = context.applicationContext }
                    ?: ESPProvisionManager(context.applicationContext).also { instance = it }
            }
    }
}
