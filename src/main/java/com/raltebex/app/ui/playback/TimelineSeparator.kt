package com.raltebex.app.ui.playback

import com.raltebex.app.data.devices.TimelineIso
import com.raltebex.app.data.devices.TimelineRange
import com.raltebex.app.data.events.AppEvent

/**
 * Stabilisce se la fascia tra la fine di `earlier` (o il suo inizio, se manca la fine) e
 * l'inizio di `later` è coperta per intero da un singolo intervallo di registrazione.
 * Se gli orari non sono leggibili, non c'è una fascia positiva tra i due eventi o non ci sono
 * intervalli, la fascia non è considerata coperta.
 */
object TimelineSeparator {

    fun isCoveredContinuously(earlier: AppEvent, later: AppEvent, ranges: List<TimelineRange>): Boolean {
        val prevEnd = TimelineIso.parse(earlier.endTime ?: earlier.startTime) ?: return false
        val gapStart = TimelineIso.parse(later.startTime) ?: return false
        // Touching or reversed times leave no positive gap, so they count as uncovered.
        if (!gapStart.isAfter(prevEnd) || ranges.isEmpty()) return false
        // Continuo solo se un singolo intervallo copre l'intera fascia tra i due eventi.
        return ranges.any {
            val instants = it.instants
            // Ranges without instants are skipped. Bounds are inclusive, so a range ending exactly
            // at gapStart still covers the gap.
            instants != null
                && !instants.first.isAfter(prevEnd)
                && !instants.second.isBefore(gapStart)
        }
    }
}
