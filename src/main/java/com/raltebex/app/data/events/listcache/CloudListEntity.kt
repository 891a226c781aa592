/*
 * A Room entity that holds one metadata row per user and list key; the composite primary key makes
 * a second row for the same pair a conflict.
 */
package com.raltebex.app.data.events.listcache

import androidx.room.Entity

/**
 * 云端事件列表缓存元数据（每 user + listKey 各一行）。
 */
@Entity(
    tableName = "cloud_list",
    primaryKeys = ["userId", "listKey"],
)
/**
 * The anchor fields default to null, so a row can be built without any anchor.
 */
data class CloudListEntity(
    val userId: String,
    val listKey: String,
    val deviceFilter: String?,
    val anchorDeviceId: String? = null,
    val anchorEventId: String? = null,
    val anchorOffset: Int? = null,
)
