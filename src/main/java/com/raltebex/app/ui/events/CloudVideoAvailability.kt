package com.raltebex.app.ui.events

import com.raltebex.app.R

/**
 * The backend's resolved cloud-video availability for an event.
 */
enum class CloudVideoAvailability(val stringRes: Int) {
    AVAILABLE(R.string.event_detail_video_available),
    PROCESSING(R.string.event_detail_video_processing),
    UNAVAILABLE(R.string.event_detail_video_unavailable),
    EXPIRED(R.string.event_detail_video_expired),
    ;

    companion object {
        /**
         * Parses the raw wire string, case-sensitively. Unknown or missing
         * values give `null`.
         */
        fun fromWireValue(wireValue: String?): CloudVideoAvailability? = when (wireValue) {
            "available" -> AVAILABLE
            "processing" -> PROCESSING
            "unavailable" -> UNAVAILABLE
            "expired" -> EXPIRED
            else -> null
        }

        /**
         * These must spell the same strings that fromWireValue matches. fromWireValue compares its
         * own literals, so editing only these leaves parsing unchanged.
         */
        const val WIRE_AVAILABLE = "available"
        const val WIRE_PROCESSING = "processing"
        const val WIRE_UNAVAILABLE = "unavailable"
        const val WIRE_EXPIRED = "expired"
    }
}
