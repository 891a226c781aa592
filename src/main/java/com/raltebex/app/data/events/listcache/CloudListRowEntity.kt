/*
 * A Room entity that stores each cached list entry as JSON, with one row per userId, listKey and
 * position; its two indices serve lookups by list and by device.
 */
package com.raltebex.app.data.events.listcache

import androidx.room.Entity
import androidx.room.Index

/**
 * 云端事件列表 row，position 升序即显示顺序。
 */
@Entity(
    tableName = "cloud_list_row",
    primaryKeys = ["userId", "listKey", "position"],
    indices = [
        Index(value = ["userId", "listKey"]),
        Index(value = ["userId", "deviceId"]),
    ],
)
/**
 * deviceId and eventId are nullable, while json is not, so every row carries its payload.
 */
data class CloudListRowEntity(
    val userId: String,
    val listKey: String,
    val position: Int,
    /** 所属设备 ID。 */
    val deviceId: String?,
    val eventId: String?,
    /** 事件序列化 JSON。 */
    val json: String,
)
