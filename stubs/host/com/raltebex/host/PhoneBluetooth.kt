// Part of the host stand-in (see HostRunner): the phone's Bluetooth LE scanner. A scan hears the cameras the camera
// stand-in advertises now (its GET devices: name, address, service UUID, signal), reported to the ScanCallback as
// Android reports a matching advertisement (Robolectric's own scanner hears nothing). Used with
// @Config(shadows = [PhoneBluetooth::class]).
package com.raltebex.host

import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.ByteArrayOutputStream
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothLeScanner

@Implements(BluetoothLeScanner::class)
class PhoneBluetooth : ShadowBluetoothLeScanner() {
    @Implementation
    override fun startScan(filters: List<ScanFilter>?, settings: ScanSettings?, callback: ScanCallback) {
        super.startScan(filters, settings, callback)
        val adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java).adapter
        val cameras = JSONObject(URL(System.getProperty("raltebex.camera.stand-in.url") + "devices").readText()).getJSONArray("devices")
        val heard = (0 until cameras.length()).map(cameras::getJSONObject).map {
            val record = advertisement(it.getString("name"), it.getString("service_uuid"))
            ScanResult(adapter.getRemoteDevice(it.getString("address")), record, it.getInt("rssi"), SystemClock.elapsedRealtimeNanos())
        }.filter { result -> filters.isNullOrEmpty() || filters.any { it.matches(result) } }
        // Reported on the main thread after the call returns, and only while the scan runs.
        Handler(Looper.getMainLooper()).post {
            heard.forEach { if (callback in scanCallbacks) callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, it) }
        }
    }

    /** The advertising data a camera sends: its complete local name and its 128-bit service UUID. */
    private fun advertisement(name: String, serviceUuid: String): ScanRecord {
        val out = ByteArrayOutputStream()
        out.write(name.length + 1)
        out.write(0x09)
        out.write(name.toByteArray())
        val uuid = UUID.fromString(serviceUuid)
        out.write(17)
        out.write(0x07)
        out.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array())
        return ScanRecord.parseFromBytes(out.toByteArray())
    }
}
