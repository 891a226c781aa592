package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.SdClip
import java.time.LocalDate

/**
 * Flattens the selected day's clips and the following days into one vertical list of rows, with a
 * day header before each following day.
 */
object SdClipListRows {

    /**
     * Rows for ONE day: grouped events keep their section structure, everything else becomes one
     * row per clip.
     */
    private fun dayRows(date: LocalDate?, clips: List<SdClip>): List<SdClipListRow.Clip> {
        val rows = mutableListOf<SdClipListRow.Clip>()
        for (section in SdClipEventGrouping.sections(clips)) {
            // A shared-eventId section without a header range, from bad timestamps or a zero span,
            // is split below into per-clip rows.
            if (section.headerRange != null) {
                rows += SdClipListRow.Clip(section.id, date, section)
            } else {
                for (clip in section.clips) {
                    // Each split row gets its own single-clip section keyed by identity, not by
                    // eventId.
                    rows += SdClipListRow.Clip(
                        SdTimelineTrack.identity(clip),
                        date,
                        SdClipEventGrouping.Section(
                            SdTimelineTrack.identity(clip), null, listOf(clip),
                        ),
                    )
                }
            }
        }
        return rows
    }

    fun build(
        selectedDate: LocalDate?,
        selectedDayClips: List<SdClip>,
        followingDays: List<SdDayPage>,
    ): List<SdClipListRow> = buildList {
        // The selected day gets no header, and its date may be null.
        addAll(dayRows(selectedDate, selectedDayClips))
        // Days without clips get no header.
        for (page in followingDays) {
            if (page.clips.isEmpty()) continue
            add(SdClipListRow.DayHeader(page.date))
            addAll(dayRows(page.date, page.clips))
        }
    }
}
