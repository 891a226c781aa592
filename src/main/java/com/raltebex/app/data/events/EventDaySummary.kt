package com.raltebex.app.data.events

/**
 * The normalized calendar-day summary: a map of ISO date to whether that
 * day has events. Days absent from the map are UNDETERMINED.
 */
data class EventDaySummary(
    private val byIsoDate: Map<String, Boolean>,
    /** True when the server reported the summary as partial. */
    val partial: Boolean
) {
    fun statusOf(isoDate: String): EventDayStatus = when (byIsoDate[isoDate]) {
        true -> EventDayStatus.HAS_EVENTS
        false -> EventDayStatus.NO_EVENTS
        // An absent key is never read as NO_EVENTS; only an explicit false gives that.
        null -> EventDayStatus.UNDETERMINED
    }

    /** ISO dates known to have at least one event. */
    fun isoDatesWithEvents(): Set<String> =
        byIsoDate.filterValues { it }.keys

    companion object {
        /**
         * Build a summary from a server summary response. Days without a
         * date or without a has_events value are left out; a missing
         * `partial` flag reads as false.
         */
        fun from(response: EventDaySummaryResponse): EventDaySummary {
            val map = mutableMapOf<String, Boolean>()
            // An empty days list yields an empty map, so every date reports UNDETERMINED.
            response.days.forEach { day ->
                val date = day.date ?: return@forEach
                // Null has_events = server state explicitly unknown: omit
                // the entry so it stays UNDETERMINED.
                val has = day.hasEvents ?: return@forEach
                // A date listed twice keeps the last has_events value seen, since later entries
                // overwrite earlier ones.
                map[date] = has
            }
            return EventDaySummary(byIsoDate = map, partial = response.partial ?: false)
        }

        /**
         * Resolve one ISO date's status; a null summary is UNDETERMINED.
         */
        fun statusOf(summary: EventDaySummary?, isoDate: String): EventDayStatus =
            summary?.statusOf(isoDate) ?: EventDayStatus.UNDETERMINED
    }
}
