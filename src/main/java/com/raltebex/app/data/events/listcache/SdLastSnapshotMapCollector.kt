/*
 * Flow collector that turns each last viewed SD selection into a full SdSnapshot. It looks up the
 * matching stored snapshot through the cache's DAO, then decodes its clips, optional summary and
 * anchor. The lookup is a suspend call made once per emitted value, keyed by the constructor's
 * user and device plus the selection's month, day and direction.
 */
package com.raltebex.app.data.events.listcache

import com.raltebex.app.data.events.listcache.EventListCache.SdAnchor
import com.raltebex.app.data.events.listcache.EventListCache.SdKey
import com.raltebex.app.data.events.listcache.EventListCache.SdSnapshot

// Loads the snapshot for the last viewed SD selection; missing rows or unreadable clips yield null.
class SdLastSnapshotMapCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<SdSnapshot?>,
    private val outer: EventListCache,
    private val user: String,
    private val deviceId: String,
) : kotlinx.coroutines.flow.FlowCollector<SdLastViewEntity?> {
    override suspend fun emit(value: SdLastViewEntity?) {
        val snapshot = value?.let { last ->
            val snap = outer.dao.sdSnapshot(
                userId = user,
                deviceId = deviceId,
                month = last.month,
                day = last.day,
                direction = last.direction,
            ) ?: return@let null
            // The clips are required, so a failed decode drops the whole snapshot, unlike the
            // summary below.
            val clips = runCatching {
                with(outer) {
                    clipsAdapter.fromJson(snap.clipsJson)
                }
            }.getOrNull() ?: return@let null
            // Zero day and empty direction are stored for "not selected".
            val selection = SdKey(
                month = snap.month,
                day = snap.day.takeIf { it > 0 },
                direction = snap.direction.takeIf { it.isNotEmpty() },
            )
            // A failed summary decode only leaves the summary null. The anchor is kept only when
            // clip id, start time and offset are all set.
            SdSnapshot(
                key = selection,
                zoneId = snap.zone,
                summary = snap.summaryJson?.let { json ->
                    runCatching {
                        with(outer) {
                            summaryAdapter.fromJson(json)
                        }
                    }.getOrNull()
                },
                clips = clips,
                anchor = if (snap.anchorClipId != null && snap.anchorStartTs != null && snap.anchorOffset != null) {
                    SdAnchor(
                        clipId = snap.anchorClipId,
                        startTs = snap.anchorStartTs,
                        offsetPx = snap.anchorOffset,
                    )
                } else {
                    null
                },
            )
        }
        // Null is emitted as well, so a missing or unreadable snapshot still reaches downstream as
        // one value.
        downstream.emit(snapshot)
    }
}
