/*
 * Maps render_context, which holds one JSON string per user; user_id is the whole key, so each
 * user has at most one.
 */
package com.raltebex.app.data.events.listcache

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "render_context")
data class RenderContextEntity(
    @PrimaryKey @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "json") val json: String,
)
