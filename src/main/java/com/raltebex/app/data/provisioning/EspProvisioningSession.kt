/*
 * Walks a device through provisioning for callers: discovery by QR scan or BLE search, connection,
 * session setup, reads and writes on custom endpoints, Wi-Fi scan and Wi-Fi provisioning. Each
 * library listener is turned into plain callbacks or a sealed result. Apart from
 * connectionListener, the class keeps no state, so callers decide the order of calls. Every call
 * that needs a device reads manager.espDevice through requireDevice, so a call made with no device
 * reports a failure through its own callback instead of throwing. Connection changes arrive
 * separately over the default EventBus.
 */
package com.raltebex.app.data.provisioning

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult

import androidx.camera.view.PreviewView

import com.espressif.provisioning.DeviceConnectionEvent
import com.espressif.provisioning.ESPConstants
import com.espressif.provisioning.ESPDevice
import com.espressif.provisioning.WiFiAccessPoint
import com.espressif.provisioning.listeners.BleScanListener
import com.espressif.provisioning.listeners.ProvisionListener
import com.espressif.provisioning.listeners.QRCodeScanListener
import com.espressif.provisioning.listeners.ResponseListener
import com.espressif.provisioning.listeners.WiFiScanListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Drives an [EspManagerApi] through the provisioning flow and translates the
 * library callbacks into result types.
 *
 * The EventBus connection-event subscription lives here and is registered and
 * unregistered together with the connection listener.
 */
class EspProvisioningSession(private val manager: EspManagerApi) {

    /**
     * Set and cleared only by the register and unregister methods; events that arrive while it is
     * null are dropped.
     */
    internal var connectionListener: ((EspConnectionEvent) -> Unit)? = null

    fun scanQrCode(
        preview: PreviewView,
        activity: Activity,
        onScanned: () -> Unit,
        onDevice: () -> Unit,
        onInvalidCode: (EspCopyKey) -> Unit,
        onFailure: (EspCopyKey, Exception) -> Unit,
    ) {
        // The detected ESPDevice is not passed on, and connectDetected later acts on
        // manager.espDevice. The onFailure overload that takes data maps to the invalid-code key
        // and drops the exception. The overload without data maps to the pairing-window key and
        // keeps the exception.
        manager.scanQrCode(
            preview,
            activity,
            object : QRCodeScanListener {
                override fun qrCodeScanned() = onScanned()
                override fun deviceDetected(espDevice: ESPDevice) = onDevice()
                override fun onFailure(e: Exception, data: String?) =
                    onInvalidCode(EspCopyKey.QR_NOT_RALTEBEX)
                override fun onFailure(e: Exception) =
                    onFailure(EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES, e)
            },
        )
    }

    /**
     * Does nothing, and reports nothing, when the manager has no device.
     */
    fun connectDetected() {
        manager.espDevice?.connectToDevice()
    }

    /** The PoP of the current device, or null when there is no device. */
    fun currentProofOfPossession(): String? = manager.espDevice?.proofOfPossession

    fun searchBle(
        prefix: String,
        onFound: (EspBleCandidate) -> Unit,
        onFinished: (EspCopyKey?) -> Unit,
        onError: (Exception) -> Unit,
    ) {
        // Counts found peripherals; a scan that finds none reports the
        // pairing window as closed.
        var pairable = 0
        // pairable is local, so each searchBle call counts from zero. For example, two
        // onPeripheralFound calls before scanCompleted give onFinished(null), while none gives
        // PAIRING_WINDOW_CLOSED_FAILURES.
        manager.searchBleEspDevices(prefix, object : BleScanListener {
            // The library gives no exception here, so one is built whose message names the
            // callback.
            override fun scanStartFailed() = onError(IllegalStateException("scanStartFailed"))
            override fun onPeripheralFound(device: BluetoothDevice, scanResult: ScanResult) {
                pairable += 1
                // Only the first advertised service UUID is kept. When the scan record or its UUID
                // list is absent, primaryServiceUuid is an empty string.
                onFound(
                    EspBleCandidate(
                        bluetoothDevice = device,
                        advertisedName = scanResult.scanRecord?.deviceName,
                        primaryServiceUuid = scanResult.scanRecord?.serviceUuids
                            ?.firstOrNull()?.toString().orEmpty(),
                    ),
                )
            }
            override fun scanCompleted() {
                onFinished(
                    if (pairable == 0) EspCopyKey.PAIRING_WINDOW_CLOSED_FAILURES else null,
                )
            }
            override fun onFailure(e: Exception) = onError(e)
        })
    }

    fun stopSearch() = manager.stopBleScan()

    /**
     * Creates the BLE ESPDevice with security 2 and the provisioning username,
     * then connects with the candidate's primary service UUID.
     */
    fun connectBle(candidate: EspBleCandidate) {
        // userName is set inside apply, before connectBleDevice starts the connection. The result
        // of the connection is not returned here and arrives through the EventBus subscription.
        manager.createEspDevice(
            ESPConstants.TransportType.TRANSPORT_BLE,
            ESPConstants.SecurityType.SECURITY_2,
        ).apply {
            userName = USERNAME
        }.connectBleDevice(candidate.bluetoothDevice, candidate.primaryServiceUuid)
    }

    /**
     * Sets [pop] on the device when it is not null, then starts the session.
     * Any failure is reported as a pairing code mismatch.
     */
    fun openSession(
        pop: String?,
        onSuccess: () -> Unit,
        onFailure: (EspSessionFailure) -> Unit,
    ) {
        // When there is no device, requireDevice has already called onFailure with a mismatch, and
        // the return skips the rest.
        val device = requireDevice {
            onFailure(EspSessionFailure(EspCopyKey.PAIRING_CODE_MISMATCH, it))
        } ?: return
        // A null pop leaves the device's current proof of possession unchanged.
        pop?.let { device.proofOfPossession = it }
        device.initSession(responseListener(
            onSuccess = { onSuccess() },
            onFailure = {
                onFailure(EspSessionFailure(EspCopyKey.PAIRING_CODE_MISMATCH, it))
            },
        ))
    }

    /** Reads the RALTEBEX device id and serial number from the `raltebex-info` endpoint. */
    fun readRaltebexInfo(onResult: (RaltebexInfoResult) -> Unit) {
        // A missing device is reported as a LibraryFailure, the same as a failed send.
        val device = requireDevice { onResult(RaltebexInfoResult.LibraryFailure(it)) } ?: return
        device.sendDataToCustomEndPoint(
            "raltebex-info",
            RaltebexEndpointCodec.encodeInfoRequest(),
            responseListener(
                onSuccess = { data ->
                    val reply = RaltebexEndpointCodec.decodeReply(data)
                    onResult(
                        when {
                            // The checks run in order. Undecodable bytes are Malformed. Any status
                            // other than "success" is reported as it stands, even when an id is
                            // present; for example, "busy" gives DeviceStatus("busy"). A success
                            // reply without an id is Malformed.
                            reply == null -> RaltebexInfoResult.Malformed
                            reply.status != "success" -> RaltebexInfoResult.DeviceStatus(reply.status)
                            reply.raltebexDeviceId == null -> RaltebexInfoResult.Malformed
                            else -> RaltebexInfoResult.Ok(
                                RaltebexInfo(reply.raltebexDeviceId, reply.serialNumber),
                            )
                        },
                    )
                },
                onFailure = { onResult(RaltebexInfoResult.LibraryFailure(it)) },
            ),
        )
    }

    /**
     * Sends the bind code to the `raltebex-bind` endpoint. The device id in the
     * reply is compared against [expectedDeviceId]; on a mismatch the device
     * is disconnected.
     */
    fun writeRaltebexBind(
        bindCode: String,
        expectedDeviceId: String,
        onResult: (RaltebexBindResult) -> Unit,
    ) {
        val device = requireDevice { onResult(RaltebexBindResult.LibraryFailure(it)) } ?: return
        device.sendDataToCustomEndPoint(
            "raltebex-bind",
            RaltebexEndpointCodec.encodeBindRequest(bindCode),
            responseListener(
                onSuccess = { data ->
                    val reply = RaltebexEndpointCodec.decodeReply(data)
                    when {
                        reply == null -> onResult(RaltebexBindResult.Malformed)
                        // Same order as readRaltebexInfo: status first, then presence of the id, then
                        // its value against expectedDeviceId.
                        reply.status != "success" ->
                            onResult(RaltebexBindResult.DeviceStatus(reply.status))
                        reply.raltebexDeviceId == null -> onResult(RaltebexBindResult.Malformed)
                        // If expectedDeviceId is "A1" and the reply carries "B2", the link is
                        // closed before DeviceIdMismatch is delivered, so the caller never sees a
                        // bound but wrong device still connected.
                        reply.raltebexDeviceId != expectedDeviceId -> {
                            device.disconnectDevice()
                            onResult(RaltebexBindResult.DeviceIdMismatch)
                        }
                        else -> onResult(RaltebexBindResult.Bound(reply.raltebexDeviceId))
                    }
                },
                onFailure = { onResult(RaltebexBindResult.LibraryFailure(it)) },
            ),
        )
    }

    fun scanWifi(onResult: (WifiScanResult) -> Unit) {
        val device = requireDevice { onResult(WifiScanResult.LibraryFailure(it)) } ?: return
        device.scanNetworks(object : WiFiScanListener {
            // Keeps the library's list order. An empty list still yields Networks with no entries,
            // not a failure.
            override fun onWifiListReceived(wifiList: ArrayList<WiFiAccessPoint>) =
                onResult(
                    WifiScanResult.Networks(
                        wifiList.map {
                            EspWifiNetwork(
                                ssid = it.wifiName,
                                rssi = it.rssi,
                                security = it.security,
                            )
                        },
                    ),
                )
            override fun onWiFiScanFailed(e: Exception) =
                onResult(WifiScanResult.LibraryFailure(e))
        })
    }

    fun provision(
        ssid: String,
        passphrase: String,
        onProgress: (ProvisionProgress) -> Unit,
        onOutcome: (ProvisionOutcome) -> Unit,
    ) {
        // A missing device is reported at the CreateSession stage, because no session could be
        // created.
        val device = requireDevice {
            onOutcome(ProvisionOutcome.LibraryFailure(ProvisionStage.CreateSession, it))
        } ?: return
        // Progress callbacks go to onProgress. Each failure callback is tagged with the stage
        // where it happened, so callers can tell a config-send failure from a failure while
        // polling status.
        device.provision(ssid, passphrase, object : ProvisionListener {
            override fun createSessionFailed(e: Exception) =
                onOutcome(ProvisionOutcome.LibraryFailure(ProvisionStage.CreateSession, e))
            override fun wifiConfigSent() = onProgress(ProvisionProgress.ConfigSent)
            override fun wifiConfigFailed(e: Exception) =
                onOutcome(ProvisionOutcome.LibraryFailure(ProvisionStage.SendConfig, e))
            override fun wifiConfigApplied() = onProgress(ProvisionProgress.ConfigApplied)
            override fun wifiConfigApplyFailed(e: Exception) =
                onOutcome(ProvisionOutcome.LibraryFailure(ProvisionStage.ApplyConfig, e))
            // Failures the device reports go through mapFailureReason instead of becoming
            // LibraryFailure.
            override fun provisioningFailedFromDevice(
                failureReason: ESPConstants.ProvisionFailureReason,
            ) = onOutcome(mapFailureReason(failureReason))
            override fun deviceProvisioningSuccess() =
                onOutcome(ProvisionOutcome.Connected)
            override fun onProvisioningFailed(e: Exception) =
                onOutcome(ProvisionOutcome.LibraryFailure(ProvisionStage.PollStatus, e))
        })
    }

    /** Clears the device's cached Wi-Fi status. */
    fun resetWifiStatus(onSuccess: () -> Unit, onFailure: (Exception) -> Unit) {
        val device = requireDevice(onFailure) ?: return
        // The bytes returned on success are discarded.
        device.resetWifiStatus(responseListener(onSuccess = { onSuccess() }, onFailure = onFailure))
    }

    /**
     * Does nothing when the manager has no device.
     */
    fun disconnect() {
        manager.espDevice?.disconnectDevice()
    }

    /** Paired with [unregisterConnectionListener]. */
    fun registerConnectionListener(listener: (EspConnectionEvent) -> Unit) {
        connectionListener = listener
        // EventBus throws if an object is registered twice. With this check, a second call only
        // replaces the listener and keeps one subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun unregisterConnectionListener() {
        connectionListener = null
        // With the check, calling this twice or before registering only clears the listener.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN mode delivers events on the Android main thread, so the listener runs there whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceConnectionEvent(event: DeviceConnectionEvent) {
        // Library event types that fromLibraryType maps to null are ignored.
        EspConnectionEvent.fromLibraryType(event.eventType)?.let { connectionListener?.invoke(it) }
    }

    /**
     * Calls onMissing synchronously, then returns null. Callers pair it with ?: return so that
     * nothing else runs.
     */
    private fun requireDevice(onMissing: (Exception) -> Unit): EspDeviceApi? =
        manager.espDevice ?: run {
            onMissing(IllegalStateException("no ESPDevice in ESPProvisionManager"))
            null
        }

    /**
     * Turns two lambdas into the library's ResponseListener. Both are passed through unchanged,
     * including a null returnData.
     */
    private fun responseListener(
        onSuccess: (ByteArray?) -> Unit,
        onFailure: (Exception) -> Unit,
    ) = object : ResponseListener {
        override fun onSuccess(returnData: ByteArray?) = onSuccess(returnData)
        override fun onFailure(e: Exception) = onFailure(e)
    }

    companion object {
        const val DEVICE_NAME_PREFIX = "RALTEBEX-NEXA-"

        // Username set on the device for security 2 sessions.
        const val USERNAME = "wifiprov"

        /**
         * The when is an expression over the enum, so every ProvisionFailureReason must be covered
         * here. Auth, network-not-found and unknown all become a default JoinFailed. A device
         * disconnect becomes ContinueToBindStatus instead of a join failure.
         */
        fun mapFailureReason(
            reason: ESPConstants.ProvisionFailureReason,
        ): ProvisionOutcome =
            when (reason) {
                ESPConstants.ProvisionFailureReason.AUTH_FAILED,
                ESPConstants.ProvisionFailureReason.NETWORK_NOT_FOUND,
                ESPConstants.ProvisionFailureReason.UNKNOWN,
                -> ProvisionOutcome.JoinFailed()
                ESPConstants.ProvisionFailureReason.DEVICE_DISCONNECTED ->
                    ProvisionOutcome.ContinueToBindStatus
            }
    }
}
