package com.raltebex.app.data.devices

/** The `localization` envelope viewed as the OSD read shape. */
fun getOsdView(localization: LocalizationResponse): OsdResponse =
    with(localization) {
        OsdResponse(
            osd = osd,
            osdDefaults = osdDefaults,
            osdStatus = osdStatus,
            osdLastError = osdLastError,
            osdVisibility = osdVisibility,
        )
    }
