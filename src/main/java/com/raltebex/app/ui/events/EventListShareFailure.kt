/*
 * Pairs an event id with the failed result of sharing it.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.data.devices.DevicesResult

data class EventListShareFailure(
    val eventId: String,
    val failure: DevicesResult<*>,
)
