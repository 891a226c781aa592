/*
 * Declares the Room database behind the event list cache, which exposes its one DAO together with
 * a file name constant and the schema migration from version 1 to 2.
 */
package com.raltebex.app.data.events.listcache

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class EventListCacheDatabase : RoomDatabase() {
    abstract fun dao(): EventListCacheDao

    companion object {
        const val FILE_NAME = "event-list-cache.db"

        // Adds the time range columns to the saved cloud filter.
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Both columns are added as nullable INTEGER, so filters saved before version 2
                // read back with no time range.
                db.execSQL("ALTER TABLE cloud_last_filter ADD COLUMN time_start INTEGER")
                db.execSQL("ALTER TABLE cloud_last_filter ADD COLUMN time_end INTEGER")
            }
        }
    }
}
