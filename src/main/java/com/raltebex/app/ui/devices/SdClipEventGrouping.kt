package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.SdClip
import java.time.Instant
import java.time.format.DateTimeParseException

/**
 * Pure grouping logic: collapses clips that share an `eventId` into one section.
 *
 * Clips without an `eventId` never group; each of them becomes its own section.
 */
object SdClipEventGrouping {

    /**
     * One row of the list.
     *
     * @param id           the event id for a grouped event, otherwise [SdTimelineTrack.identity]
     *                     of the clip
     * @param headerRange  start and end (epoch millis) of the event's span; also serves as the
     *                     grouped/ungrouped flag, since it is only set for events of two or more clips
     * @param clips        every member of the section, in list order
     */
    data class Section(
        val id: String,
        val headerRange: Pair<Long, Long>?,
        val clips: List<SdClip>,
    )

    /**
     * Split a day's clips into display sections, ordered by the position of each section's first
     * clip in the input list.
     *
     * Clips without an `eventId` can never group: each one becomes a section of its own.
     */
    fun sections(clips: List<SdClip>): List<Section> {
        /**
         * Each section is a mutable list; the first clip of an event fixes where its section sits,
         * and later members are appended to that same list.
         */
        val groups = mutableListOf<MutableList<SdClip>>()
        val grouped = HashMap<String, MutableList<SdClip>>()
        for (clip in clips) {
            val id = clip.eventId
            // An empty eventId is treated like a missing one, so such clips never merge.
            if (id.isNullOrEmpty()) {
                groups.add(mutableListOf(clip))
                continue
            }
            val existing = grouped[id]
            if (existing != null) {
                existing.add(clip)
            } else {
                val fresh = mutableListOf(clip)
                // The same list object sits in both the map and groups, so appending through the
                // map also updates the ordered section.
                grouped[id] = fresh
                groups.add(fresh)
            }
        }
        // Grouped sections are keyed by their eventId; single clips without one by their identity.
        return groups.map { members ->
            Section(
                id = members.first().eventId?.takeIf { it.isNotEmpty() }
                    ?: SdTimelineTrack.identity(members.first()),
                headerRange = if (members.size >= 2) rangeOf(members) else null,
                clips = members,
            )
        }
    }

    /**
     * The event's span: from the earliest clip start to the latest clip end (`startTs` plus
     * `durationMs`).
     *
     * Null when any clip's `startTs` cannot be parsed, or when the span is not positive.
     */
    fun rangeOf(group: List<SdClip>): Pair<Long, Long>? {
        // Sentinels: an empty group leaves end below start, so it yields null.
        var start = Long.MAX_VALUE
        var end = Long.MIN_VALUE
        for (clip in group) {
            val clipStart = try {
                // Instant.parse accepts only an ISO-8601 instant with an offset, such as a
                // trailing Z. One unparseable clip makes the whole group ungrouped.
                Instant.parse(clip.startTs).toEpochMilli()
            } catch (e: DateTimeParseException) {
                return null
            }
            if (clipStart < start) start = clipStart
            // Example: clips at 1000 ms lasting 500 ms and at 1200 ms lasting 800 ms give the span
            // 1000 to 2000.
            val clipEnd = clipStart + clip.durationMs
            if (clipEnd > end) end = clipEnd
        }
        // A zero or negative span, such as a lone clip with durationMs 0, returns null and so
        // clears the grouped flag.
        return if (end > start) start to end else null
    }

    /**
     * Every clip a row stands for: all members of the grouped event containing [clip] (matched by
     * clip id and start time), or just [clip] itself otherwise.
     */
    fun rowClips(clips: List<SdClip>, clip: SdClip): List<SdClip> {
        // Sections are rebuilt on every call. Only sections with a header range count, so one-clip
        // events fall through to the clip alone.
        val section = sections(clips).firstOrNull { section ->
            section.headerRange != null && section.clips.any {
                it.clipId == clip.clipId && it.startTs == clip.startTs
            }
        }
        // The fallback holds the clip even when it is not in clips.
        return section?.clips ?: listOf(clip)
    }

    /**
     * The clip ids a row stands for: the whole group for a grouped event, the clip itself
     * otherwise.
     */
    fun rowClipIds(clips: List<SdClip>, clipId: String): List<String> {
        // Matches on clipId alone; the first grouped section holding that id wins.
        val section = sections(clips).firstOrNull { section ->
            section.headerRange != null && section.clips.any { it.clipId == clipId }
        }
        return section?.clips?.map { it.clipId } ?: listOf(clipId)
    }
}
