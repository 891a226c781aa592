package com.raltebex.app.data.events.listcache

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * SD snapshot cache. The summary and the clip list are stored as JSON blobs.
 * The optional `anchor_*` columns hold the anchor clip of the snapshot.
 */
@Entity(
    tableName = "sd_snapshot",
    primaryKeys = ["user_id", "device_id", "month", "day", "direction", "zone"],
)
/**
 * One row per user, device, month, day, direction and zone; a second insert with the same six key
 * values targets the same row.
 */
data class SdSnapshotEntity(
    @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "device_id") val deviceId: String,
    val month: String,
    val day: Int,
    val direction: String,
    val zone: String,
    val summaryJson: String?,
    val clipsJson: String,
    // Anchor metadata; null when no anchor is set.
    @ColumnInfo(name = "anchor_clip_id") val anchorClipId: String? = null,
    @ColumnInfo(name = "anchor_start_ts") val anchorStartTs: String? = null,
    @ColumnInfo(name = "anchor_offset") val anchorOffset: Int? = null,
)
