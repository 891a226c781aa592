package com.raltebex.app.ui.pairing

import android.view.View

/**
 * Cihaz adı ekranı için saf karar noktaları.
 */
object PairingDeviceNameLayout {
    /** Özel yer adına seçilince görünür, aksi halde (hazır seçim) gizlenir. */
    fun customFieldVisibility(selection: PairingDeviceNamePreset): Int =
        if (selection.isCustom) View.VISIBLE else View.INVISIBLE
}
