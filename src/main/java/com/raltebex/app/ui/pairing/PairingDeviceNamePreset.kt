package com.raltebex.app.ui.pairing

import androidx.annotation.StringRes
import com.raltebex.app.R

/**
 * Cihaz için seçilebilen hazır yer adları ve serbest metinli özel seçenek.
 */
enum class PairingDeviceNamePreset(@StringRes val labelRes: Int, val isCustom: Boolean = false) {
    /**
     * Declaration order is the dropdown order, and list positions map onto it. Reordering entries
     * changes which preset a given position selects.
     */
    LIVING_ROOM(R.string.pairing_device_name_preset_living_room),
    FRONT_DOOR(R.string.pairing_device_name_preset_front_door),
    BACK_DOOR(R.string.pairing_device_name_preset_back_door),
    GARAGE(R.string.pairing_device_name_preset_garage),

    /** Listede olmayan yer için serbest metin — seçilince [PairingDeviceNameFragment] bir metin alanı açar. */
    CUSTOM(R.string.pairing_device_name_preset_custom, isCustom = true);

    companion object {
        /** Henüz bir ön ayar seçilmemişse kullanılan başlangıç seçeneği. */
        val PENDING_DEFAULT_SELECTION = CUSTOM
    }
}
