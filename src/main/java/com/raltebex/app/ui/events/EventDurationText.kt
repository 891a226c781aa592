/*
 * Splits a second count into whole minutes and leftover seconds, then renders the non-zero parts
 * with ICU's wide measure format in the default locale.
 */
package com.raltebex.app.ui.events

import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import java.util.Locale

/** Formats an event duration as localized minutes and seconds. */
internal object EventDurationText {
    fun components(seconds: Int?): Pair<Int, Int>? {
        // Null, zero and negative counts give no components, so text returns null for them.
        if (seconds == null || seconds <= 0) return null
        return seconds / 60 to seconds % 60
    }

    fun text(seconds: Int?): String? {
        val (minutes, remainder) = components(seconds) ?: return null
        val measures =
            buildList {
                // 125 seconds gives 2 minutes and 5 seconds; 120 gives minutes only, because a
                // zero part is dropped.
                if (minutes > 0) add(Measure(minutes, MeasureUnit.MINUTE))
                if (remainder > 0) add(Measure(remainder, MeasureUnit.SECOND))
            }
        if (measures.isEmpty()) return null
        return MeasureFormat
            .getInstance(
                Locale.getDefault(),
                MeasureFormat.FormatWidth.WIDE,
            ).formatMeasures(*measures.toTypedArray())
    }
}
