package com.raltebex.app.data.events.marks

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Event marks DAO: star marks, SD clip read marks, event↔SD clip pairs and
 * one-time steps.
 */
@Dao
interface EventMarksDao {
    @Query("SELECT * FROM event_star WHERE user_id = :userId")
    fun observeStars(userId: String): Flow<List<EventStarEntity>>

    /**
     * REPLACE makes a star with the same key and start_ts overwrite the existing row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStars(rows: List<EventStarEntity>)

    /**
     * This deletes by full primary key, so start_ts must match; deleteStars removes every start_ts
     * of a key.
     */
    @Delete
    suspend fun deleteStarRows(rows: List<EventStarEntity>)

    /**
     * An empty itemKeys list gives an empty IN list, which matches and deletes nothing.
     */
    @Query(
        "DELETE FROM event_star WHERE user_id = :userId AND device_id = :deviceId " +
            "AND item_key IN (:itemKeys)",
    )
    suspend fun deleteStars(userId: String, deviceId: String, itemKeys: List<String>)

    // event↔SD pairs ----------------------------------------------------------

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPairs(rows: List<SdEventPairEntity>)

    // clip-keyed read marks ---------------------------------------------------

    @Query(
        "SELECT DISTINCT sd_clip_id FROM sd_event_pair WHERE user_id = :userId " +
            "AND device_id = :deviceId AND read_at IS NOT NULL",
    )
    /**
     * Each clip id that has at least one read paired event is returned once; it reads
     * sd_event_pair, not sd_clip_read.
     */
    fun observeReadPairedClips(userId: String, deviceId: String): Flow<List<String>>

    /**
     * IGNORE keeps the existing mark when the same user, device, clip and start_ts is inserted
     * again.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertSdReads(rows: List<SdClipReadEntity>)

    @Query(
        "DELETE FROM sd_clip_read WHERE user_id = :userId AND device_id = :deviceId " +
            "AND clip_id IN (:clipIds)",
    )
    suspend fun deleteSdReads(userId: String, deviceId: String, clipIds: List<String>)

    @Delete
    suspend fun deleteSdReadRows(rows: List<SdClipReadEntity>)

    /** Clip read marks for the device. */
    @Query(
        "SELECT * FROM sd_clip_read WHERE user_id = :userId AND device_id = :deviceId",
    )
    fun observeSdReads(userId: String, deviceId: String): Flow<List<SdClipReadEntity>>

    // one-time steps ----------------------------------------------------------

    @Query("SELECT COUNT(*) FROM one_time_step WHERE name = :name")
    suspend fun stepCount(name: String): Int

    /**
     * IGNORE makes recording a step idempotent; with name as the key, stepCount returns only 0 or
     * 1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertStep(step: OneTimeStepEntity)
}
