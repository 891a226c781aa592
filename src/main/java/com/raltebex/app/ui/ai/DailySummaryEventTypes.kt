package com.raltebex.app.ui.ai

import com.raltebex.app.data.events.EventsContract

/**
 * Event-type-count ordering for the daily summary.
 */
object DailySummaryEventTypes {

    /**
     * Descending by count, then by position in `EventsContract.EVENT_TYPES`
     * (unknown types last), then by type string.
     */
    fun sorted(eventTypes: Map<String, Int>?): List<Pair<String, Int>> {
        // A null map yields an empty list.
        val counts = eventTypes ?: emptyMap()
        return counts.entries
            .map { it.key to it.value }
            .sortedWith(
                compareByDescending<Pair<String, Int>> { it.second }
                    .thenBy { typeRank(it.first) }
                    .thenBy { it.first },
            )
    }

    /**
     * Unknown types get rank equal to the list size, placing them after every known type; e.g.
     * with three known types they rank 3.
     */
    private fun typeRank(type: String): Int =
        EventsContract.EVENT_TYPES.indexOf(type).let { idx ->
            if (idx < 0) EventsContract.EVENT_TYPES.size else idx
        }
}
