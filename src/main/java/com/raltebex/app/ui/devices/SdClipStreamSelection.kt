package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.SdClipDownloadStreamChoice

/**
 * User-selected capability-aware download stream choice.
 */
data class SdClipStreamSelection(
    val capabilities: Set<String>? = null,
    val choice: SdClipDownloadStreamChoice = SdClipDownloadStreamChoice.APP_DEFAULT
)
