package com.raltebex.app.ui.events

/** Day bounds for climbing from a loaded day list toward newer events. */
internal object EventDateFilter {
    /** A newer-events query starts this long before the loaded boundary, so edge events are fetched again. */
    const val broadLookbackSeconds = 3600L

    /**
     * The day a later pull moves to once a climb from [boundary] (an ISO instant) found nothing newer: the
     * boundary's own day when it is past [date] (`yyyy-MM-dd`), else [date].
     */
    fun nextNewerAnchor(boundary: String, date: String): String = maxOf(boundary.take(10), date)
}
