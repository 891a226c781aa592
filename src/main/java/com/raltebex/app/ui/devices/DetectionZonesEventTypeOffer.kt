package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.AllMotionEventsResponse
import com.raltebex.app.data.devices.DetectionZonesContract

internal object DetectionZonesEventTypeOffer {
    /** Event type value for zone-level "Other motion". */
    const val OTHER_MOTION = "motion"

    /**
     * Zone-level "Other motion" is shown only when the response reports
     * it as supported; a null response folds to hidden.
     */
    fun showsOtherMotion(response: AllMotionEventsResponse?): Boolean =
        response?.supported == true

    /**
     * Keeps the contract order and drops only OTHER_MOTION, and only when it is hidden.
     */
    fun offered(showsOtherMotion: Boolean): List<String> =
        DetectionZonesContract.EVENT_TYPES.filterNot {
            !showsOtherMotion && it == OTHER_MOTION
        }
}
