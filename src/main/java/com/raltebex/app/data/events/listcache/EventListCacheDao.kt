/*
 * Room DAO that caches, per user, cloud event lists with their ordered rows, an SD-card snapshot
 * index, the last viewed SD position, the last filter and a home render context. Reads return
 * single records, lists or Room Flows that emit again when the queried tables change. Replacing a
 * list or snapshot is done in one transaction that keeps the anchor fields already stored, so a
 * refresh does not clear them. Anchors change only through setCloudAnchor and setSdAnchor, which
 * patch an existing record. deleteDevice clears the cached data tied to one device.
 */
package com.raltebex.app.data.events.listcache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class EventListCacheDao {

    /**
     * Emits null while no matching list exists.
     */
    @Query("SELECT * FROM cloud_list_cache WHERE userId = :userId AND listKey = :listKey LIMIT 1")
    abstract fun observeCloudList(userId: String, listKey: String): Flow<CloudListEntity?>

    @Query("SELECT * FROM cloud_list_cache WHERE userId = :userId AND listKey = :listKey LIMIT 1")
    abstract suspend fun cloudList(userId: String, listKey: String): CloudListEntity?

    @Query("SELECT * FROM cloud_list_rows WHERE userId = :userId AND listKey = :listKey ORDER BY sortIndex ASC")
    abstract fun observeCloudRows(userId: String, listKey: String): Flow<List<CloudListRowEntity>>

    /**
     * REPLACE deletes any row with the same primary key and inserts the new one, so fields missing
     * from the argument are lost; the replace helpers below copy the anchors in first for that
     * reason.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertCloudList(list: CloudListEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertCloudRows(rows: List<CloudListRowEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertLastFilter(filter: CloudLastFilterEntity)

    @Query("SELECT * FROM cloud_last_filter WHERE userId = :userId LIMIT 1")
    abstract suspend fun lastFilter(userId: String): CloudLastFilterEntity?

    @Query("DELETE FROM cloud_list_rows WHERE userId = :userId AND eventId = :eventId AND deviceId = :deviceId")
    abstract suspend fun deleteCloudRowsForEvent(userId: String, deviceId: String, eventId: String)

    /**
     * Removes rows only; the cloud_list_cache entries that held them stay until deleted
     * separately.
     */
    @Query("DELETE FROM cloud_list_rows WHERE userId = :userId AND deviceId = :deviceId")
    abstract suspend fun deleteCloudRowsForDevice(userId: String, deviceId: String)

    /**
     * deleteDevice must call this before deleting the device's rows, because afterwards it returns
     * an empty list.
     */
    @Query("SELECT DISTINCT listKey FROM cloud_list_rows WHERE userId = :userId AND deviceId = :deviceId")
    abstract suspend fun cloudListKeysForDevice(userId: String, deviceId: String): List<String>

    @Query("SELECT DISTINCT deviceId FROM cloud_list_rows WHERE userId = :userId")
    abstract suspend fun cloudRowDeviceIds(userId: String): List<String>

    @Query("SELECT DISTINCT deviceId FROM sd_snapshot_index WHERE userId = :userId")
    abstract suspend fun sdDeviceIds(userId: String): List<String>

    /**
     * Only enabled settings count, and null, empty or whitespace-only device ids are skipped.
     */
    @Query("SELECT DISTINCT device_id FROM cloud_filter_settings WHERE owner_id = :userId AND enabled = 1 AND device_id IS NOT NULL AND TRIM(device_id) != ''")
    abstract suspend fun cloudListDeviceFilters(userId: String): List<String>

    @Query("DELETE FROM cloud_list_rows WHERE userId = :userId AND listKey = :listKey")
    abstract suspend fun deleteCloudRows(userId: String, listKey: String)

    @Query("DELETE FROM cloud_list_cache WHERE userId = :userId AND listKey = :listKey")
    abstract suspend fun deleteCloudList(userId: String, listKey: String)

    // Replaces the list and its rows while keeping the stored anchor of the existing list.
    @Transaction
    open suspend fun replaceCloudList(
        list: CloudListEntity,
        rows: List<CloudListRowEntity>,
    ) {
        // Null for a list not yet cached, in which case the copy below stores null anchors.
        val current = cloudList(list.userId, list.listKey)
        // The incoming list's own anchor values are ignored; only the stored ones survive.
        upsertCloudList(list.copy(
            anchorDeviceId = current?.anchorDeviceId,
            anchorEventId = current?.anchorEventId,
            anchorOffset = current?.anchorOffset,
        ))
        // Old rows are cleared before the insert, so rows dropped from the new set do not linger;
        // an empty rows argument leaves the list with no rows.
        deleteCloudRows(list.userId, list.listKey)
        if (rows.isNotEmpty()) insertCloudRows(rows)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertSdSnapshot(snapshot: SdSnapshotEntity)

    /**
     * A snapshot is identified by all five of user, device, month, day and direction.
     */
    @Query("SELECT * FROM sd_snapshot_index WHERE userId = :userId AND deviceId = :deviceId AND month = :month AND day = :day AND direction = :direction LIMIT 1")
    abstract suspend fun sdSnapshot(userId: String, deviceId: String, month: String, day: Int, direction: String): SdSnapshotEntity?

    @Query("SELECT * FROM sd_snapshot_index WHERE userId = :userId AND deviceId = :deviceId ORDER BY snapshotAt DESC, month DESC")
    abstract suspend fun sdSnapshotsForDevice(userId: String, deviceId: String): List<SdSnapshotEntity>

    @Query("DELETE FROM sd_snapshot_index WHERE userId = :userId AND deviceId = :deviceId")
    abstract suspend fun deleteSdSnapshots(userId: String, deviceId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertSdLastView(view: SdLastViewEntity)

    @Query("SELECT * FROM sd_last_view WHERE userId = :userId AND deviceId = :deviceId LIMIT 1")
    abstract fun observeSdLastView(userId: String, deviceId: String): Flow<SdLastViewEntity?>

    @Query("DELETE FROM sd_last_view WHERE userId = :userId AND deviceId = :deviceId")
    abstract suspend fun deleteSdLastView(userId: String, deviceId: String)

    // Replaces the snapshot while keeping its stored anchor, then records it as the last view.
    @Transaction
    open suspend fun replaceSdSnapshot(snapshot: SdSnapshotEntity) {
        // Same anchor carry-over as replaceCloudList, keyed by the five snapshot columns.
        val current = sdSnapshot(snapshot.userId, snapshot.deviceId, snapshot.month, snapshot.day, snapshot.direction)
        upsertSdSnapshot(snapshot.copy(
            anchorClipId = current?.anchorClipId,
            anchorStartTs = current?.anchorStartTs,
            anchorOffset = current?.anchorOffset,
        ))
        // The last view is overwritten on every replace, even when the snapshot content is
        // unchanged.
        upsertSdLastView(SdLastViewEntity(
            userId = snapshot.userId,
            deviceId = snapshot.deviceId,
            month = snapshot.month,
            day = snapshot.day,
            direction = snapshot.direction,
        ))
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsertRenderContext(context: RenderContextEntity)

    @Query("SELECT * FROM home_render_context WHERE userId = :userId LIMIT 1")
    abstract fun observeRenderContext(userId: String): Flow<RenderContextEntity?>

    @Transaction
    open suspend fun setCloudAnchor(list: CloudListEntity) {
        // If no list is cached the anchor is dropped without error; otherwise only the three
        // anchor fields come from the argument and every other field keeps its stored value.
        val current = cloudList(list.userId, list.listKey) ?: return
        upsertCloudList(current.copy(
            anchorDeviceId = list.anchorDeviceId,
            anchorEventId = list.anchorEventId,
            anchorOffset = list.anchorOffset,
        ))
    }

    @Transaction
    open suspend fun setSdAnchor(snapshot: SdSnapshotEntity) {
        // Same rule as setCloudAnchor: no stored snapshot means no write.
        val current = sdSnapshot(snapshot.userId, snapshot.deviceId, snapshot.month, snapshot.day, snapshot.direction) ?: return
        upsertSdSnapshot(current.copy(
            anchorClipId = snapshot.anchorClipId,
            anchorStartTs = snapshot.anchorStartTs,
            anchorOffset = snapshot.anchorOffset,
        ))
    }

    @Transaction
    open suspend fun deleteDevice(userId: String, deviceId: String) {
        // Collected before the delete on the next line, which would otherwise leave nothing to
        // find.
        val listKeys = cloudListKeysForDevice(userId, deviceId)
        deleteCloudRowsForDevice(userId, deviceId)
        // Each affected list is wiped whole, including rows from other devices: if list "all"
        // holds rows from devices A and B, deleteDevice for A also removes B's rows and the "all"
        // cache entry.
        listKeys.forEach { listKey ->
            deleteCloudRows(userId, listKey)
            deleteCloudList(userId, listKey)
        }
        // SD snapshots and the last view are removed for this device only.
        deleteSdSnapshots(userId, deviceId)
        deleteSdLastView(userId, deviceId)
    }
}
