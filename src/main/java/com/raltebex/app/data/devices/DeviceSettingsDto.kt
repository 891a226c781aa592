package com.raltebex.app.data.devices

/** The `localization` envelope viewed as the OSD read shape. */
val LocalizationResponse.osdView: OsdResponse
    get() = OsdResponse(
        osd = osd,
        osdDefaults = osdDefaults,
        osdStatus = osdStatus,
        osdLastError = osdLastError,
        osdVisibility = osdVisibility,
    )
