package com.raltebex.app.data.media

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Composes the snapshot display name.
 *
 * Format: `snapshot_yyyyMMdd_HHmmss_SSS.jpg` in the given zone. Millisecond
 * granularity makes collisions in practice impossible for human-paced capture.
 */
object LiveSnapshotFileName {
    const val PREFIX = "snapshot_"
    const val EXTENSION = ".jpg"
    /**
     * DateTimeFormatter is immutable and thread-safe, so this one instance serves every call.
     */
    private val FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_SSS")

    /**
     * Fields come from the zoned time, so one instant gives different names in different zones.
     */
    fun of(instant: Instant, zone: ZoneId): String =
        PREFIX + FORMATTER.format(instant.atZone(zone)) + EXTENSION
}
