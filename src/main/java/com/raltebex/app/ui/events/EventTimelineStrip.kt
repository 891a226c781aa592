package com.raltebex.app.ui.events

import com.raltebex.app.data.devices.TimelineIso
import com.raltebex.app.data.events.AppEvent

import java.time.Instant

/**
 * Positioning for the event timeline strip: converts an [AppEvent]'s ISO
 * start time into an [Instant].
 */
object EventTimelineStrip {

    /** The instant [event] starts at, as parsed by [TimelineIso]. */
    fun instantOf(event: AppEvent): Instant? = TimelineIso.parse(event.startTime)
}
