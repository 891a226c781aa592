/*
 * Shared constants: the timelapse list path, which matches the one on TimelapseGalleryApi, and two
 * error code strings.
 */
package com.raltebex.app.data.devices

object TimelapseGalleryContract {
    const val PATH_TIMELAPSE_LIST = "api/app/devices/{device_id}/timelapse"

    const val ERROR_TIMELAPSE_LIST_ERROR = "timelapse_list_error"
    const val ERROR_ENTITLEMENT_REQUIRED = "entitlement_required"
}
