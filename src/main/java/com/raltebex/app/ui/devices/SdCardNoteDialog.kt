/*
 * Pairs the factory reset and camera removal confirmations each with a message string resource and
 * an SD card note string resource.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.R

enum class SdCardNoteDialog(
    val messageRes: Int,
    val sdCardNoteRes: Int,
) {
    FACTORY_RESET(
        messageRes = R.string.device_settings_factory_reset_confirm_message,
        sdCardNoteRes = R.string.factory_reset_sd_card_note,
    ),
    REMOVE_CAMERA(
        messageRes = R.string.device_settings_remove_device_confirm_message,
        sdCardNoteRes = R.string.remove_camera_sd_card_note,
    ),
}
