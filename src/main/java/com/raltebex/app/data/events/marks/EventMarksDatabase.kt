package com.raltebex.app.data.events.marks

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Event marks database. MIGRATION_1_2 rebuilds sd_clip_read / event_star
 * with start_ts in the primary key.
 */
@Database(
    entities = [
        SdClipReadEntity::class,
        EventStarEntity::class,
        SdEventPairEntity::class,
        OneTimeStepEntity::class,
    ],
    version = 2,
    exportSchema = false,
)
/**
 * Version 2 must match the delegate version; opening a version 1 file needs MIGRATION_1_2.
 */
abstract class EventMarksDatabase : RoomDatabase() {
    abstract fun dao(): EventMarksDao

    companion object {
        const val FILE_NAME = "event-marks.db"
    }
}
