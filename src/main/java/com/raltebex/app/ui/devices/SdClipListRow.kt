package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.SdClip
import java.time.LocalDate

/** One visible row in the SD-card clip list. */
sealed interface SdClipListRow {
    val key: String

    /** Calendar-day divider shown before the clips of each following day. */
    data class DayHeader(val date: LocalDate) : SdClipListRow {
        /**
         * The h: and c: prefixes keep header keys and clip keys from colliding.
         */
        override val key = "h:$date"
    }

    /** A clip tile, or a multi-clip event folded into one row. */
    data class Clip(
        val id: String,
        val date: LocalDate?,
        val section: SdClipEventGrouping.Section,
    ) : SdClipListRow {
        override val key = "c:$id"
        /**
         * Only sections of two or more clips with a positive, parseable span have a header range.
         */
        val grouped get() = section.headerRange != null
        val clips get() = section.clips
    }
}
