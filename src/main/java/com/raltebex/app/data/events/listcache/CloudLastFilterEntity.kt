package com.raltebex.app.data.events.listcache

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 云端事件列表全局筛选上次状态。
 */
@Entity(tableName = "cloud_last_filter")
data class CloudLastFilterEntity(
    @PrimaryKey val userId: String,
    val deviceFilter: String?,
    val eventType: String?,
    val aiSummaryOnly: Boolean,
    val date: String?,
    val timeStart: Int? = null,
    val timeEnd: Int? = null,
)
