/*
 * Combines a stored cloud list marker and its JSON rows into a CloudSnapshot. With no marker the
 * result is null whatever the rows are, and a marker with zero rows gives an empty event list.
 */
package com.raltebex.app.data.events.listcache

import com.raltebex.app.data.events.listcache.EventListCache.CloudAnchor
import com.raltebex.app.data.events.listcache.EventListCache.CloudSnapshot

// Builds the cached cloud list from its marker and rows; rows that fail to parse are skipped.
internal suspend fun EventListCache.buildCloudSnapshot(
    marker: CloudListEntity?,
    rows: List<CloudListRowEntity>,
): CloudSnapshot? {
    return marker?.let {
        // Each row is decoded on its own, and a null decode result is dropped just like a thrown
        // exception.
        val events = rows.mapNotNull { row ->
            runCatching { eventAdapter.fromJson(row.json) }.getOrNull()
        }
        // Only a fully set anchor is kept; if any of the three columns is null, the anchor becomes
        // null.
        val anchor = if (it.anchorDeviceId != null && it.anchorEventId != null && it.anchorOffset != null) {
            CloudAnchor(
                deviceId = it.anchorDeviceId,
                eventId = it.anchorEventId,
                offsetPx = it.anchorOffset,
            )
        } else {
            null
        }
        CloudSnapshot(events = events, anchor = anchor)
    }
}
