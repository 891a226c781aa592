package com.raltebex.app.data.provisioning

import android.bluetooth.BluetoothDevice

/**
 * A minimal view of one discovered BLE provisioning candidate.
 */
data class EspBleCandidate(
    val bluetoothDevice: BluetoothDevice,
    val advertisedName: String?,
    /** The service UUID used when connecting to this candidate. */
    val primaryServiceUuid: String,
)
