/*
 * Reports which Bluetooth runtime permissions are still missing and whether the adapter is on.
 * From API S, scanning and connecting need BLUETOOTH_SCAN and BLUETOOTH_CONNECT; earlier versions
 * need fine location.
 */
package com.raltebex.app.ui.pairing

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

object BlePermissions {
    fun required(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * An empty array means everything is granted; otherwise the result can go straight to a
     * multiple-permission request.
     */
    fun missing(context: Context): Array<String> =
        required().filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

    /** True when the system Bluetooth adapter is present and switched on. */
    fun isBluetoothEnabled(context: Context): Boolean =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
            ?.adapter?.isEnabled == true
}
