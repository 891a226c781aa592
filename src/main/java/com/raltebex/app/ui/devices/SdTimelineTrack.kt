/*
 * Turns SD clips into positions on a day timeline measured in seconds from a caller-supplied day
 * start. Every method goes through startInstant, so a clip whose startTs does not parse is left
 * out of spans and markers and is never contiguous. endInstant adds durationMs to that start.
 * markers builds one marker per parseable clip, using identity as its id and timeLabel plus a
 * caller-formatted type title as its content description.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.devices.SdThumbnailContract
import com.raltebex.app.ui.events.EventLabel
import com.raltebex.app.ui.events.EventTypeLabel
import com.raltebex.app.ui.playback.EventTimelineGeometry
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle

/**
 * Maps SD-backup clips into markers and coverage spans for the shared
 * [EventTimelineGeometry] timeline.
 */
object SdTimelineTrack {
    /**
     * An Instant carries no zone, so timeLabel attaches one through withZone on each call instead
     * of fixing it here.
     */
    private val TIME: DateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)

    /**
     * Parses ISO-8601 instant text; a parse failure yields null rather than throwing.
     */
    fun startInstant(clip: SdClip): Instant? = try {
        Instant.parse(clip.startTs)
    } catch (_: DateTimeParseException) {
        null
    }

    /**
     * Example: a start of 10:00:00Z with durationMs 90000 ends at 10:01:30Z; a negative duration
     * ends before the start.
     */
    fun endInstant(clip: SdClip): Instant? = startInstant(clip)?.plusMillis(clip.durationMs)

    /**
     * Including startTs keeps ids distinct when the same clipId appears at two starts.
     */
    fun identity(clip: SdClip): String = "${clip.clipId}|${clip.startTs}"

    /**
     * Whether [later] starts within [earlier]'s window, end inclusive. False as
     * soon as either clip's start is unparseable.
     */
    fun isContiguous(earlier: SdClip, later: SdClip): Boolean {
        val earlierStart = startInstant(earlier) ?: return false
        val earlierEnd = endInstant(earlier) ?: return false
        val laterStart = startInstant(later) ?: return false
        if (laterStart.isBefore(earlierStart)) return false
        // The end is inclusive: with earlier at 10:00:00Z lasting 60000 ms, a later start of
        // exactly 10:01:00Z counts, but one millisecond after does not.
        return !laterStart.isAfter(earlierEnd)
    }

    /** Short wall-clock label of the clip's start in [zone]; empty when unparseable. */
    fun timeLabel(clip: SdClip, zone: ZoneId): String =
        startInstant(clip)?.let { TIME.withZone(zone).format(it) }.orEmpty()

    /**
     * One span per clip with a valid window, in seconds from [dayStart].
     * Clips without a parseable/positive window contribute nothing.
     */
    fun coverageSpans(clips: List<SdClip>, dayStart: Instant): List<ClosedRange<Double>> = clips.mapNotNull { clip ->
        val start = startInstant(clip)?.let { secondsBetween(dayStart, it) } ?: return@mapNotNull null
        val end = endInstant(clip)?.let { secondsBetween(dayStart, it) } ?: return@mapNotNull null
        // Zero or negative durations are dropped, while offsets before dayStart stay negative.
        // Example: a start 30 s after dayStart with a 2500 ms duration gives 30.0..32.5.
        if (end <= start) return@mapNotNull null
        start..end
    }

    /**
     * If both the title and the time label are empty, the description is empty; hasHostThumbnail
     * is true when either the thumbnail contract or hasImage says so.
     */
    fun markers(
        clips: List<SdClip>,
        dayStart: Instant,
        zone: ZoneId,
        hasImage: (SdClip) -> Boolean = { false },
        typeText: (EventLabel) -> String,
    ): List<EventTimelineGeometry.TimelineMarker> = clips.mapNotNull { clip ->
        val startSeconds = startInstant(clip)?.let { secondsBetween(dayStart, it) } ?: return@mapNotNull null
        EventTimelineGeometry.TimelineMarker(
            id = identity(clip),
            offsetSeconds = startSeconds,
            typeKey = clip.eventType,
            contentDescription = listOf(typeText(EventTypeLabel.sdClipTitleLabel(clip.eventType)).takeIf { it.isNotEmpty() }, timeLabel(clip, zone).takeIf { it.isNotEmpty() })
                .filterNotNull()
                .joinToString(" "),
            hasHostThumbnail = SdThumbnailContract.shouldRequest(clip.hasThumbnail) || hasImage(clip),
        )
    }

    private fun secondsBetween(from: Instant, to: Instant): Double = Duration.between(from, to).toMillis().toDouble() / MILLIS_PER_SECOND

    private const val MILLIS_PER_SECOND: Double = 1_000.0
}
