package com.raltebex.app.data.events.marks

/** A one-time step (by [name]) that has already run; the row's presence is the record. */
data class OneTimeStepEntity(
    val name: String,
)
