package com.raltebex.app.data.events.listcache

import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.devices.SdDateSummaryResponse
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventTimeRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Per-user cache of the event lists, stored through [EventListCacheDao] and re-emitted reactively:
 *  - **Cloud** ([cloudSnapshot]/[saveCloudList]/[saveCloudAnchor]): the cached page per filter key,
 *    plus the last applied filter ([lastCloudFilter]/[saveLastCloudFilter]).
 *  - **Render context** ([renderContext]/[saveRenderContext]): device names, order and time zones.
 *  - **SD** ([sdLastSnapshot]/[saveSd]/[saveSdAnchor]): per device, the last viewed date page.
 *
 * Each list can carry an anchor: one reference item near the viewport top plus the pixel offset
 * within it. When no user is signed in, reads yield null and writes are skipped.
 */
class EventListCache(
    internal val dao: EventListCacheDao,
    private val currentUserId: () -> String?,
    private val scope: CoroutineScope,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {

    /** The Cloud filter components that identify one cached list. */
    data class CloudListKey(
        val deviceFilter: String?,
        val eventType: String?,
        val status: String?,
        val date: String?,
        val tz: String?,
        val direction: String,
        val timeFrom: String? = null,
        val timeTo: String? = null,
    )

    /** The Cloud filter as last picked by the user; persisted per user. */
    data class CloudFilter(
        val deviceFilter: String?,
        val eventType: String?,
        val aiSummaryOnly: Boolean,
        val date: String?,
        val timeRange: EventTimeRange? = null,
    )

    /**
     * The top-of-view Cloud event, identified by [deviceId] + [eventId], and the px nudge of the
     * viewport top within it.
     */
    data class CloudAnchor(val deviceId: String, val eventId: String, val offsetPx: Int) {
        /**
         * Both the device id and the event id must match. offsetPx plays no part in matching.
         */
        fun matches(event: AppEvent): Boolean = event.deviceId == deviceId && event.eventId == eventId
    }

    /** The reference SD clip + the px nudge of the viewport top within it. */
    data class SdAnchor(val clipId: String, val startTs: String, val offsetPx: Int) {
        /**
         * The clip id and start timestamp must both match. offsetPx is ignored.
         */
        fun matches(clip: SdClip): Boolean = clip.clipId == clipId && clip.startTs == startTs
    }

    /** A cached cloud page for one filter; [anchor] is the stored reference row, if any. */
    data class CloudSnapshot(val events: List<AppEvent>, val anchor: CloudAnchor?)

    /** The device names, order and time zones the lists are rendered with. */
    data class RenderContext(
        val deviceNames: Map<String, String>,
        val deviceOrder: List<String>,
        val deviceTimeZones: Map<String, String>,
    )

    /** A cached SD page: its key, zone, optional summary, clips and anchor. */
    data class SdSnapshot(
        val key: SdKey,
        val zoneId: String,
        val summary: SdDateSummaryResponse?,
        val clips: List<SdClip>,
        val anchor: SdAnchor?,
    )

    /** The SD date page a snapshot was captured for. */
    data class SdKey(val month: String, val day: Int?, val direction: String?)

    /**
     * The adapters are built once per cache instance and shared by every read and write.
     */
    internal val eventAdapter = moshi.adapter(AppEvent::class.java)
    internal val clipsAdapter: JsonAdapter<List<SdClip>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SdClip::class.java))
    internal val summaryAdapter = moshi.adapter(SdDateSummaryResponse::class.java)
    internal val contextAdapter = moshi.adapter(RenderContext::class.java)
    /**
     * Each key component keeps its own slot in a JSON array, so nulls cannot shift values between
     * components. The time pair is added only when at least one bound is set, so a key without a
     * time range has six entries.
     */
    private val keyAdapter: JsonAdapter<List<String?>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java))

    // ---- Cloud ---------------------------------------------------------------------------------

    /** A canonical string for the filter key: its components as a JSON array. */
    internal fun storageKey(key: CloudListKey): String =
        keyAdapter.toJson(
            listOf(key.deviceFilter, key.eventType, key.status, key.date, key.tz, key.direction) +
                if (key.timeFrom == null && key.timeTo == null) emptyList() else listOf(key.timeFrom, key.timeTo),
        )

    /** Reactively emits the cached events + anchor for this filter (re-emits whenever either changes). */
    fun cloudSnapshot(key: CloudListKey): Flow<CloudSnapshot?> = flow {
        /**
         * The user id is read once when collection starts. When signed out, the flow emits a
         * single null and completes, and a later sign-in is only seen by collecting again.
         */
        val uid = currentUserId() ?: return@flow emit(null)
        val k = storageKey(key)
        emitAll(
            combine(dao.observeCloudList(uid, k), dao.observeCloudRows(uid, k)) { list, rows -> buildCloudSnapshot(list, rows) },
        )
    }

    /** Replaces the cached page for this filter with [events]. */
    fun saveCloudList(key: CloudListKey, events: List<AppEvent>) = scope.launch {
        // When signed out, the write is skipped without an error. The returned Job still completes
        // normally.
        val uid = currentUserId() ?: return@launch
        val k = storageKey(key)
        // The position records each event's index, so the cached page keeps the order it was saved
        // in.
        val rows = events.mapIndexed { index, e ->
            CloudListRowEntity(
                userId = uid,
                listKey = k,
                position = index,
                deviceId = e.deviceId,
                eventId = e.eventId,
                // Stored with the ninth property cleared.
                json = eventAdapter.toJson(
                    e.copy(
                        e.component1(), e.component2(), e.component3(), e.component4(),
                        e.component5(), e.component6(), e.component7(), e.component8(),
                        null,
                        e.component10(), e.component11(), e.component12(), e.component13(),
                        e.component14(), e.component15(), e.component16(), e.component17(),
                        e.component18(), e.component19(), e.component20(), e.component21(),
                        e.component22(),
                    ),
                ),
            )
        }
        // The device filter is stored with the list so that removeDevices can find lists by the
        // device they filter on.
        dao.replaceCloudList(CloudListEntity(uid, k, key.deviceFilter), rows)
    }

    /** Stores the user's reference row for this filter, or clears it with null. */
    fun saveCloudAnchor(key: CloudListKey, anchor: CloudAnchor?) = scope.launch {
        val uid = currentUserId() ?: return@launch
        // With a null anchor, all three anchor columns are written as null, which cloudSnapshot
        // reads as no anchor.
        dao.setCloudAnchor(
            CloudListEntity(
                userId = uid,
                listKey = storageKey(key),
                deviceFilter = key.deviceFilter,
                anchorDeviceId = anchor?.deviceId,
                anchorEventId = anchor?.eventId,
                anchorOffset = anchor?.offsetPx,
            ),
        )
    }

    // ---- Render context --------------------------------------------------------------------------

    /** Reactively emits the cached render context (re-emits after each [saveRenderContext]). */
    fun renderContext(): Flow<RenderContext?> = flow {
        val uid = currentUserId() ?: return@flow emit(null)
        emitAll(RenderContextMapFlow(dao.observeRenderContext(uid), this@EventListCache))
    }

    /** Replaces the stored render context for this user. */
    fun saveRenderContext(context: RenderContext) = scope.launch {
        val uid = currentUserId() ?: return@launch
        dao.upsertRenderContext(RenderContextEntity(uid, contextAdapter.toJson(context)))
    }

    /** The [CloudFilter] the user last applied, or null if none was ever saved. */
    suspend fun lastCloudFilter(): CloudFilter? {
        // Returns null both when no user is signed in and when this user has no saved filter.
        val uid = currentUserId() ?: return null
        val row = dao.lastFilter(uid) ?: return null
        return CloudFilter(
            deviceFilter = row.deviceFilter,
            eventType = row.eventType,
            aiSummaryOnly = row.aiSummaryOnly,
            date = row.date,
            timeRange = if (row.date != null && row.timeStart != null && row.timeEnd != null) {
                // A time range is restored only when a date is also stored, so a range saved
                // without a date reads back as null.
                EventTimeRange(row.timeStart, row.timeEnd)
            } else {
                null
            },
        )
    }

    /** Persists the filter. */
    fun saveLastCloudFilter(filter: CloudFilter) = scope.launch {
        val uid = currentUserId() ?: return@launch
        dao.upsertLastFilter(
            CloudLastFilterEntity(
                userId = uid,
                deviceFilter = filter.deviceFilter,
                eventType = filter.eventType,
                aiSummaryOnly = filter.aiSummaryOnly,
                date = filter.date,
                timeStart = filter.timeRange?.start,
                timeEnd = filter.timeRange?.end,
            ),
        )
    }

    // ---- SD ------------------------------------------------------------------------------------

    /** Reactively emits the last cached SD page for [deviceId], or null until one has been saved. */
    fun sdLastSnapshot(deviceId: String): Flow<SdSnapshot?> = flow {
        // As with the Cloud flow, the user is resolved once per collection.
        val uid = currentUserId() ?: return@flow emit(null)
        emitAll(SdLastSnapshotMapFlow(dao.observeSdLastView(uid, deviceId), this@EventListCache, uid, deviceId))
    }

    /**
     * Replaces the cached page for [deviceId] with this one. [summary] may be null; a missing day
     * is stored as 0 and a missing direction as an empty string.
     */
    fun saveSd(deviceId: String, key: SdKey, zoneId: String, summary: SdDateSummaryResponse?, clips: List<SdClip>) = scope.launch {
        // A null day and day 0 are both stored as 0, and likewise a null direction and "" as "".
        // Each pair therefore addresses the same stored page.
        val uid = currentUserId() ?: return@launch
        dao.replaceSdSnapshot(
            SdSnapshotEntity(
                userId = uid,
                deviceId = deviceId,
                month = key.month,
                day = key.day ?: 0,
                direction = key.direction ?: "",
                zone = zoneId,
                summaryJson = summary?.let { summaryAdapter.toJson(it) },
                clipsJson = clipsAdapter.toJson(clips),
            ),
        )
    }

    /** Stores the user's reference clip for [key]'s page, or clears it with null. */
    fun saveSdAnchor(deviceId: String, key: SdKey, anchor: SdAnchor?) = scope.launch {
        val uid = currentUserId() ?: return@launch
        // Only the anchor fields carry data. The zone, summary and clips placeholders are empty
        // values that the read path treats as absent.
        dao.setSdAnchor(
            SdSnapshotEntity(
                userId = uid,
                deviceId = deviceId,
                month = key.month,
                day = key.day ?: 0,
                direction = key.direction ?: "",
                zone = "",
                summaryJson = null,
                clipsJson = "",
                anchorClipId = anchor?.clipId,
                anchorStartTs = anchor?.startTs,
                anchorOffset = anchor?.offsetPx,
            ),
        )
    }

    // ---- cleanup -------------------------------------------------------------------------------

    /** Drops cached data for any device NOT in [notIn] (pass the current device ids). */
    fun removeDevices(notIn: Set<String>) = scope.launch {
        val uid = currentUserId() ?: return@launch
        // Collects ids from cloud rows, cloud list filters and SD snapshots. toSet removes
        // duplicates, so each device is deleted once. An empty notIn deletes every device found.
        val seen = (dao.cloudRowDeviceIds(uid) + dao.cloudListDeviceFilters(uid) + dao.sdDeviceIds(uid))
            .toSet()
            .filter { it !in notIn }
        seen.forEach { dao.deleteDevice(uid, it) }
    }

    /** Drops all cached data for one device. */
    fun removeDevice(deviceId: String) = scope.launch {
        val uid = currentUserId() ?: return@launch
        dao.deleteDevice(uid, deviceId)
    }

    /** Deletes only these cloud events' cached rows, given as (deviceId, eventId) pairs. */
    fun removeEvents(coordinates: List<Pair<String, String>>) = scope.launch {
        val uid = currentUserId() ?: return@launch
        // Issues one delete call per pair, and each pair removes that event's rows from every
        // cached list of this user.
        coordinates.forEach { (deviceId, eventId) -> dao.deleteCloudRowsForEvent(uid, deviceId, eventId) }
    }

    /**
     * Removes [clipIds] from every cached SD snapshot of the device. Snapshots whose stored clips
     * JSON no longer parses are left untouched.
     */
    fun removeSdClips(deviceId: String, clipIds: Set<String>) = scope.launch {
        val uid = currentUserId() ?: return@launch
        // An empty set cannot change any snapshot, so the reads are skipped.
        if (clipIds.isEmpty()) return@launch
        dao.sdSnapshotsForDevice(uid, deviceId).forEach { snapshot ->
            val clips = runCatching { clipsAdapter.fromJson(snapshot.clipsJson) }.getOrNull() ?: return@forEach
            val pruned = clips.filter { it.clipId !in clipIds }
            // A snapshot is rewritten only when a clip was actually removed. Unchanged snapshots
            // cause no write and no re-emission to observers.
            if (pruned.size != clips.size) {
                dao.upsertSdSnapshot(snapshot.copy(clipsJson = clipsAdapter.toJson(pruned)))
            }
        }
    }
}
