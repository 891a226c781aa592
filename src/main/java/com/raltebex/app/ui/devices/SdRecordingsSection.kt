package com.raltebex.app.ui.devices

/**
 * Section model for the SD recordings browser.
 */
enum class SdRecordingsSection {
    /**
     * Declaration order sets ordinal(): TIMELINE is 0 and CLIP_LIST is 1.
     */
    TIMELINE,

    CLIP_LIST,
}
