package com.raltebex.app.ui.playback

import com.raltebex.app.data.devices.ThumbnailIdentity
import com.raltebex.app.data.devices.TimelineIso
import com.raltebex.app.data.devices.TimelineRange
import com.raltebex.app.data.events.AppEvent
import java.time.Instant
import kotlin.ranges.ClosedRange
import kotlin.ranges.coerceIn

/**
 * Pure geometry for the event-timeline strip.
 *
 * All positions are seconds from the day start. The rendered content width (in pixels) is
 * viewportWidth * (MAX_VISIBLE_SECONDS / visibleSeconds). Everything here is plain data in,
 * plain data out: no Android types and no rendering references.
 */
object EventTimelineGeometry {

    /** Length of a full day in seconds; the widest visible window. */
    const val MAX_VISIBLE_SECONDS: Double = 24.0 * 60 * 60

    /** Minimum visible seconds (5 min, zoomed in) the pinch may reach. */
    const val MIN_VISIBLE_SECONDS: Double = 5.0 * 60

    /**
     * Clamps a pinch-driven visible-window length to the range
     * [MIN_VISIBLE_SECONDS]..[MAX_VISIBLE_SECONDS].
     */
    fun clampVisibleSeconds(seconds: Double): Double = seconds.coerceIn(MIN_VISIBLE_SECONDS, MAX_VISIBLE_SECONDS)

    /**
     * Applies a pinch [scaleFactor] to the current visible window (spreading = zooming in = fewer
     * visible seconds). Clamped like [clampVisibleSeconds]. A non-positive/non-finite factor is
     * treated as 1 (no change) so a degenerate gesture can never produce a zero-length or
     * out-of-range window.
     */
    fun zoom(visibleSeconds: Double, scaleFactor: Double): Double {
        // NaN fails every comparison, so only the isFinite test stops it from reaching the
        // division. An infinite factor would give 0 before clamping.
        if (!scaleFactor.isFinite() || scaleFactor <= 0.0) {
            // The incoming window is still clamped, so an out-of-range stored value comes back in
            // range even when the gesture is ignored.
            return clampVisibleSeconds(visibleSeconds)
        }
        // For example, 3600 s with factor 2 gives 1800 s. Factor 0.01 on 3600 s gives 360000 s,
        // which clamps to 86400 s.
        return clampVisibleSeconds(visibleSeconds / scaleFactor)
    }

    /**
     * The width (px) of the whole day's content for the current [visibleSeconds] window: the
     * visible window is exactly one viewport wide, so the whole day spans
     * viewportWidth * (86400 / visibleSeconds) pixels. 0 for a non-positive viewport.
     */
    fun contentWidth(viewportWidth: Double, visibleSeconds: Double): Double {
        if (viewportWidth <= 0) return 0.0
        // For example, a 1080 px viewport showing 3600 s gives 1080 * 24 = 25920 px for the whole
        // day.
        return viewportWidth * (MAX_VISIBLE_SECONDS / clampVisibleSeconds(visibleSeconds))
    }

    /** Secs -> content pixel x. */
    fun x(offsetSeconds: Double, contentWidth: Double): Double {
        // There is no clamping, so offsets before the day start or past 86400 s map to x below 0
        // or beyond the content width.
        return contentWidth * (offsetSeconds / MAX_VISIBLE_SECONDS)
    }

    /** Content pixel x -> secs; 0 for a non-positive content width. */
    fun seconds(x: Double, contentWidth: Double): Double {
        if (contentWidth <= 0) return 0.0
        // This is the inverse of x. For example, 48 px at 25920 px content is 160 s.
        return x / contentWidth * MAX_VISIBLE_SECONDS
    }

    /** Seconds from [dayStart] to [instant] (fractional; sub-second is irrelevant at this scale). */
    fun offsetSeconds(
        instant: Instant,
        dayStart: Instant,
    ): Double = (instant.toEpochMilli() - dayStart.toEpochMilli()) / 1000.0

    /**
     * Seconds-from-day-start spans for the given ranges, unclipped and in input order. A range
     * must have both endpoints available with end strictly after start; other ranges are
     * dropped rather than rendered as bogus spans.
     */
    fun coverageSpans(
        ranges: List<TimelineRange>,
        dayStart: Instant,
    ): List<ClosedRange<Double>> =
        ranges.mapNotNull { range ->
            val instants = range.instants ?: return@mapNotNull null
            // Offsets are not clipped to the day, so a span may start negative or end past 86400.
            val start = offsetSeconds(instants.first, dayStart)
            val end = offsetSeconds(instants.second, dayStart)
            // Equal endpoints are dropped too, so no zero-length span is produced.
            if (end <= start) null else start..end
        }

    /**
     * Day-relative geometry of an event mark. [startSeconds] is day-relative;
     * [endSeconds] is null for an instant (point) marker and a day-relative
     * end strictly after start for a span.
     */
    data class EventSpan(
        val event: AppEvent,
        val startSeconds: Double,
        val endSeconds: Double?,
    )

    /**
     * Projects events onto day-relative span geometry: start is the parsed
     * `startTime` (events whose start does not parse are dropped); the end
     * becomes a span ONLY when `mediaWindowAuthoritative == true` and `endTime`
     * parses to a time strictly after start - otherwise the event is an
     * instant point.
     */
    fun eventSpans(
        events: List<AppEvent>,
        dayStart: Instant,
    ): List<EventSpan> =
        events.mapNotNull { event ->
            val start = TimelineIso.parse(event.startTime) ?: return@mapNotNull null
            val startSeconds = offsetSeconds(start, dayStart)
            var endSeconds: Double? = null
            /**
             * A null flag counts as not authoritative.
             */
            if (event.mediaWindowAuthoritative == true) {
                val end = TimelineIso.parse(event.endTime)
                if (end != null) {
                    val candidate = offsetSeconds(end, dayStart)
                    // An end at or before the start leaves the event as a point marker.
                    if (candidate > startSeconds) endSeconds = candidate
                }
            }
            EventSpan(event = event, startSeconds = startSeconds, endSeconds = endSeconds)
        }

    /**
     * One timeline marker candidate before clustering. [offsetSeconds] is seconds from the day
     * start. [typeKey] is the event type string used for glyph/color resolution and may be null.
     * The marker has an image source when [thumbnailUrl] is non-empty or [hasHostThumbnail] is
     * true (see [hasImageSource]).
     */
    data class TimelineMarker(
        val id: String,
        val offsetSeconds: Double,
        val typeKey: String?,
        val contentDescription: String,
        val thumbnailUrl: String? = null,
        val thumbnailIdentity: ThumbnailIdentity? = null,
        val hasHostThumbnail: Boolean = false,
    )

    /** A group of temporally close markers rendered as one mark. */
    data class MarkerCluster(
        val offsetSeconds: Double,
        val markers: List<TimelineMarker>,
    ) {
        /**
         * A one-marker group is drawn as a plain mark.
         */
        val isCluster: Boolean get() = markers.size > 1
    }

    /** True when the marker has an image source available for the thumbnail flyout. */
    fun hasImageSource(marker: TimelineMarker): Boolean = !marker.thumbnailUrl.isNullOrEmpty() || marker.hasHostThumbnail

    /**
     * Clusters markers sorted by offset: each cluster starts at a marker and takes in the
     * following markers that lie less than the time span of [markerWidthPx] (at [contentWidth])
     * after it.
     */
    fun clusters(
        markers: List<TimelineMarker>,
        contentWidth: Double,
        markerWidthPx: Double,
    ): List<MarkerCluster> {
        if (markers.isEmpty()) return emptyList()
        // With a zero window the strict comparison below never holds, so every marker forms its
        // own cluster.
        val windowSeconds = if (contentWidth > 0) {
            seconds(markerWidthPx, contentWidth)
        } else {
            0.0
        }
        // The sort is stable, so markers with equal offsets keep their input order.
        val sorted = markers.sortedBy { it.offsetSeconds }
        val result = mutableListOf<MarkerCluster>()
        var index = 0
        while (index < sorted.size) {
            // The window is measured from the anchor, not from the last marker added. With a 160 s
            // window, markers at 0, 100 and 200 give the clusters {0, 100} and {200}.
            val anchor = sorted[index].offsetSeconds
            val group = mutableListOf(sorted[index])
            index += 1
            while (index < sorted.size && sorted[index].offsetSeconds - anchor < windowSeconds) {
                group.add(sorted[index])
                index += 1
            }
            // The cluster sits at its earliest marker's offset, not at a midpoint.
            result.add(MarkerCluster(offsetSeconds = anchor, markers = group.toList()))
        }
        return result
    }

    /**
     * Thumbnail eligibility has its own wider adjacency window: a cluster is kept only when it
     * lies at least the time span of [thumbnailWidth] after the previously kept one, so two
     * thumbnails never compete for the same space.
     */
    fun thumbnailClusters(
        clusters: List<MarkerCluster>,
        contentWidth: Double,
        thumbnailWidth: Double,
    ): List<MarkerCluster> {
        // A non-positive thumbnail width yields no thumbnails at all.
        if (contentWidth <= 0 || thumbnailWidth <= 0) return emptyList()
        val thumbnailWindowSeconds = seconds(thumbnailWidth, contentWidth)
        val result = mutableListOf<MarkerCluster>()
        var previousOffset: Double? = null
        clusters
            .sortedBy { it.offsetSeconds }
            .forEach { cluster ->
                val previous = previousOffset
                // The distance is measured from the last kept cluster, so skipped ones never push
                // the window forward. With a 300 s window, clusters at 0, 200 and 400 keep 0 and
                // 400.
                if (previous != null && cluster.offsetSeconds - previous < thumbnailWindowSeconds) {
                    return@forEach
                }
                result.add(cluster)
                previousOffset = cluster.offsetSeconds
            }
        return result
    }

    /** Keep only mark hit-boxes that can intersect the scroll viewport. */
    fun clustersInViewport(
        clusters: List<MarkerCluster>,
        contentWidth: Double,
        viewportOriginX: Double,
        viewportWidth: Double,
        itemWidth: Double,
    ): List<MarkerCluster> {
        if (contentWidth <= 0 || viewportWidth <= 0) return emptyList()
        // The item is centered on its x. Inclusive bounds keep an item that only touches a
        // viewport edge.
        val halfItemWidth = itemWidth / 2.0
        return clusters.filter { cluster ->
            val centerX = x(cluster.offsetSeconds, contentWidth)
            centerX + halfItemWidth >= viewportOriginX &&
                centerX - halfItemWidth <= viewportOriginX + viewportWidth
        }
    }
}
