package com.raltebex.app.ui.devices

/** Converts a battery percentage to a drawable level (0–10000) and to a fraction. */
object DeviceCardBattery {
    const val MIN_LEVEL = 0
    const val MAX_LEVEL = 10_000

    /**
     * 57 percent gives 5700; out-of-range percentages clamp to 0 or 10000.
     */
    fun level(percent: Int): Int = (percent * 100).coerceIn(MIN_LEVEL, MAX_LEVEL)

    fun fraction(percent: Int): Double = percent / 100.0
}
