package com.raltebex.app.data.devices

/** The six OSD overlay positions. */
object OsdPosition {
    /**
     * Plain strings; nothing in OsdRequest checks positions against this list.
     */
    val values: List<String> = listOf(
        "top-left", "top-right", "bottom-left", "bottom-right", "top-center", "bottom-center",
    )
}
