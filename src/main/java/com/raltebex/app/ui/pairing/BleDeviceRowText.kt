package com.raltebex.app.ui.pairing

import android.content.Context

import com.raltebex.app.R

object BleDeviceRowText {
    val MISSING_NAME_RES = R.string.ble_device_name_missing

    /** Raw advertised name with no fallback applied; null when the device did not advertise one. */
    fun advertisedName(localName: String?): String? =
        localName?.takeIf { it.isNotBlank() }

    /**
     * Null, empty and whitespace-only names all get the missing-name string.
     */
    fun label(context: Context, localName: String?): CharSequence =
        advertisedName(localName) ?: context.getString(MISSING_NAME_RES)
}
