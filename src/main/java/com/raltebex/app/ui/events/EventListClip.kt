package com.raltebex.app.ui.events

import com.raltebex.app.data.events.EventClipShareFileFetcher

/**
 * A fetched event clip: the event id and its share file.
 */
data class EventListClip(
    val eventId: String,
    val shareFile: EventClipShareFileFetcher.ShareFile,
)
