package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.CameraTimeZone

/**
 * Title of the SD player page: the device name plus the camera's zone id.
 */
data class SdPlayerPageTitle(
    val deviceName: String,
    val zoneId: String,
) {
    companion object {
        /**
         * A null display name becomes an empty string, and the zone id is taken from
         * CameraTimeZone.resolve.
         */
        fun from(
            displayName: String?,
            timezoneIana: String?,
        ): SdPlayerPageTitle =
            SdPlayerPageTitle(
                deviceName = displayName.orEmpty(),
                zoneId = CameraTimeZone.resolve(timezoneIana).id,
            )
    }
}
