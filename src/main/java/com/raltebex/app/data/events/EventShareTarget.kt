/*
 * Pairs an event id with a device id as a single value.
 */
package com.raltebex.app.data.events

data class EventShareTarget(
    val eventId: String,
    val deviceId: String,
)
