/*
 * Holds a live-view session's time limit and remaining budget, optionally tied to a clip and
 * position.
 */
package com.raltebex.app.liveview

data class LiveViewSessionLimit(
    val limitMs: Int,
    val remainingMs: Int,
    val clipId: String? = null,
    val positionMs: Int? = null,
) {
    val isLapsed: Boolean
        get() = remainingMs <= 0

    /**
     * Example: now 5000 with 2000 remaining gives a deadline of 7000.
     */
    fun deadlineElapsedRealtimeMs(nowElapsedRealtimeMs: Long): Long =
        nowElapsedRealtimeMs + remainingMs
}
