package com.raltebex.app.ui.devices

import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import java.util.Locale

/**
 * Locale-aware interval text; omitted when the integer is absent or invalid.
 *
 * Split into a pure, platform-free [components] decomposition (unit-testable
 * without Android) and an [android.icu.text.MeasureFormat] rendering that
 * drops zero units.
 */
object TimelapseIntervalText {

    /** Pure decomposition of `intervalSec` into h/m/s; `null` when not displayable. */
    fun components(intervalSec: Int?): Triple<Int, Int, Int>? {
        // Zero and negative intervals are treated like an absent one: nothing is shown.
        if (intervalSec == null || intervalSec <= 0) return null
        val hours = intervalSec / 3600
        // Example: 3725 gives 1 h, 2 min, 5 s. Hours are not capped at 24.
        val minutes = (intervalSec % 3600) / 60
        val seconds = intervalSec % 60
        return Triple(hours, minutes, seconds)
    }

    /** Convenience: format [intervalSec] using [Locale.getDefault]. */
    fun text(intervalSec: Int?): String? = text(components(intervalSec))

    /** Format the decomposed components using [Locale.getDefault] (zero units dropped). */
    fun text(parts: Triple<Int, Int, Int>?): String? {
        if (parts == null) return null
        val (hours, minutes, seconds) = parts
        val measures = buildList {
            if (hours > 0) add(Measure(hours, MeasureUnit.HOUR))
            if (minutes > 0) add(Measure(minutes, MeasureUnit.MINUTE))
            if (seconds > 0) add(Measure(seconds, MeasureUnit.SECOND))
        }
        // components never yields this for positive input. It is reachable only through a
        // hand-built triple with no positive part.
        if (measures.isEmpty()) return null
        val formatter = MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE)
        return formatter.formatMeasures(*measures.toTypedArray())
    }
}
