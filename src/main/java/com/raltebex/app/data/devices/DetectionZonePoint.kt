package com.raltebex.app.data.devices

/** A zone vertex in normalized frame coordinates, 0..1 on both axes. */
data class DetectionZonePoint(
    val x: Float,
    val y: Float,
)
