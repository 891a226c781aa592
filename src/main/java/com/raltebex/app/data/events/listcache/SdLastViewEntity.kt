package com.raltebex.app.data.events.listcache

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Last SD-card view (month, day and direction) per user and device.
 */
@Entity(
    tableName = "sd_last_view",
    primaryKeys = ["user_id", "device_id"],
)
/**
 * The key excludes month, day and direction. Saving a new view for the same user and device must
 * replace the old row, not add one.
 */
data class SdLastViewEntity(
    @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "device_id") val deviceId: String,
    @ColumnInfo(name = "month") val month: String,
    @ColumnInfo(name = "day") val day: Int,
    @ColumnInfo(name = "direction") val direction: String,
)
