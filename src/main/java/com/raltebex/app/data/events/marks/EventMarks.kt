package com.raltebex.app.data.events.marks

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.AppEvent
import com.raltebex.app.data.events.EventBatchReadItem
import com.raltebex.app.data.events.EventBatchReadResponse
import com.raltebex.app.data.events.EventBatchReadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * "저장(★)/열람" 표시 관리 — Room DAO에 사용자별로 유지하고, SD 열람은 서버 배치 read로 동기화한다.
 */
class EventMarks(
    private val dao: EventMarksDao,
    private val currentUserId: () -> String?,
    private val batchRead: suspend (List<EventBatchReadItem>, Boolean) -> DevicesResult<EventBatchReadResponse>,
    /** 1회 이전(cached_sd_clips) 소스 — deviceId → clipId 집합. */
    private val cachedSdClips: () -> Map<String, Set<String>>,
    private val scope: CoroutineScope,
    private val onSyncFailure: (DevicesResult<*>) -> Unit = {},
) {
    // ─── 배치 read 성공 결과 이벤트 ───
    private val _serverReadResults = MutableSharedFlow<List<EventBatchReadResult>>()
    val serverReadResults: SharedFlow<List<EventBatchReadResult>> = _serverReadResults.asSharedFlow()

    // ─── 관찰 ───
    fun stars(): Flow<Set<StarKey>> = flow {
        val uid = currentUserId() ?: run { emit(emptySet()); return@flow }
        emitAll(dao.observeStars(uid).map { rows -> rows.map { StarKey(it.deviceId, it.itemKey, it.startTs) }.toSet() })
    }

    fun sdReadClips(deviceId: String): Flow<Set<String>> =
        sdReadMarks(deviceId).map { it.local.map { m -> m.clipId }.toSet() + it.cloudRead }

    /**
     * SD read 관찰 — 로컬 read 행(observeSdReads)과 서버 read 페어 클립(observeReadPairedClips)을 combine()으로 합성.
     * 관찰 전에 캐시 클립 1회 이전을 수행한다.
     */
    fun sdReadMarks(deviceId: String): Flow<SdReadMarks> = flow {
        // The uid is read once per collection, so a user change needs a new collection.
        val uid = currentUserId() ?: run { emit(SdReadMarks(emptySet(), emptySet())); return@flow }
        migrateCachedSdOnce()
        emitAll(combine(
            dao.observeSdReads(uid, deviceId),
            dao.observeReadPairedClips(uid, deviceId),
        ) { local, cloud -> SdReadMarks(local.map { SdClipRef(it.clipId, it.startTs) }.toSet(), cloud.toSet()) })
    }

    // ─── 전이 ───

    /** 클라우드 이벤트의 SD 페어(deviceId·eventId·sdClipId)를 readAt과 함께 업서트. */
    fun recordCloudEvents(events: List<AppEvent>) = scope.launch {
        val uid = currentUserId() ?: return@launch
        val pairs = events.mapNotNull { pairOf(uid, it, it.readAt) }
        if (pairs.isNotEmpty()) dao.upsertPairs(pairs)
    }

    /** 서버 배치 결과 중 ok 항목만 로컬 페어에 반영. */
    fun serverReadApplied(results: List<EventBatchReadResult>) = scope.launch {
        val uid = currentUserId() ?: return@launch
        val applied = upsertServerPairs(uid, results.filter { it.status == "ok" })
        // read_at=null(읽음 해제)인 페어는 해당 device의 sdClipId 로컬 read 행을 삭제한다.
        applied.filter { it.readAt == null }.groupBy { it.deviceId }.forEach { (dev, rows) ->
            rows.map { it.sdClipId }.distinct().chunked(SQL_IN_CHUNK).forEach { dao.deleteSdReads(uid, dev, it) }
        }
    }

    // ─── 액션 ───
    fun setStar(keys: Collection<StarKey>, starred: Boolean) = scope.launch {
        val uid = currentUserId() ?: return@launch
        if (starred) {
            dao.insertStars(keys.map { EventStarEntity(uid, it.deviceId, it.itemKey, it.startTs) })
        } else {
            // startTs가 있는 키는 exact 행과 startTs="" 행을 함께 삭제하고,
            // startTs가 없는 키는 (device, item) 단위로 청크 삭제한다.
            val (noTs, withTs) = keys.partition { it.startTs.isEmpty() }
            // Each timestamped key also removes its startTs="" row, so an untimed star for the
            // same item does not survive the unstar.
            val rows = withTs.flatMap { listOf(it, it.copy(startTs = "")) }.distinct()
            dao.deleteStarRows(rows.map { EventStarEntity(uid, it.deviceId, it.itemKey, it.startTs) })
            // Keys without startTs are deleted per device by itemKey alone, chunked to fit the IN
            // limit.
            noTs.groupBy { it.deviceId }.forEach { (dev, ks) ->
                ks.map { it.itemKey }.chunked(SQL_IN_CHUNK).forEach { dao.deleteStars(uid, dev, it) }
            }
        }
    }

    /** SD 클립 read 표시 — 로컬에 먼저 반영한 뒤 서버 배치 read로 동기화. 실패는 onSyncFailure로 전달. */
    fun setSdRead(deviceId: String, clips: Collection<SdClipRef>, read: Boolean) = scope.launch {
        val uid = currentUserId() ?: return@launch
        val cs = clips.filter { it.clipId.isNotEmpty() }.distinct()
        if (cs.isEmpty()) return@launch
        // 해제 시 exact 행과 startTs="" 행을 함께 삭제한다.
        if (read) dao.insertSdReads(cs.map { SdClipReadEntity(uid, deviceId, it.clipId, it.startTs) })
        else {
            // Rows from migrateCachedSdOnce have startTs "", so clearing a timestamped clip must
            // also drop that row, or the clip stays read. Example: (c1,"t5") deletes (c1,"t5") and
            // (c1,"").
            val rows = cs.flatMap { listOf(it, it.copy(startTs = "")) }.distinct()
            dao.deleteSdReadRows(rows.map { SdClipReadEntity(uid, deviceId, it.clipId, it.startTs) })
        }
        val clipIds = cs.map { it.clipId }.distinct()
        // deviceId가 비어 있으면 서버 동기화 없이 로컬 표시만 유지한다.
        if (deviceId.isEmpty()) return@launch
        when (val r = batchRead(clipIds.map { EventBatchReadItem.forSdClip(deviceId, it) }, read)) {
            is DevicesResult.Success -> {
                // A null results list counts as empty, and only "ok" entries are stored.
                val ok = r.data.results.orEmpty().filter { it.status == "ok" }
                upsertServerPairs(uid, ok)
                // The shared flow has no replay, so results emitted while nobody collects are
                // lost.
                if (ok.isNotEmpty()) _serverReadResults.emit(ok)
            }
            else -> onSyncFailure(r)
        }
    }

    /**
     * 1회 전용 이전 — cached_sd_clips의 클립을 SD read로 마킹하고 단계 완료를 기록한다.
     */
    suspend fun migrateCachedSdOnce() {
        val uid = currentUserId() ?: return
        // This runs on every sdReadMarks collection, so this check is what keeps the migration to
        // a single run.
        if (dao.stepCount(STEP_MIGRATE_CACHED_SD) > 0) return
        val refs = cachedSdClips().flatMap { (deviceId, ids) -> ids.map { SdClipReadEntity(uid, deviceId, it, "") } }
        if (refs.isNotEmpty()) dao.insertSdReads(refs)
        // The step is recorded even when there is nothing to migrate. A failed insert leaves it
        // unrecorded, so the next call retries.
        dao.insertStep(OneTimeStepEntity(STEP_MIGRATE_CACHED_SD))
    }

    // ─── 내부 ───
    private suspend fun upsertServerPairs(uid: String, results: List<EventBatchReadResult>): List<SdEventPairEntity> {
        // Results missing deviceId, eventId or sdClipId are skipped and left out of the returned
        // list.
        val pairs = results.mapNotNull { r ->
            val dev = r.deviceId?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val evt = r.eventId?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val clip = r.sdClipId?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            SdEventPairEntity(uid, dev, evt, clip, r.readAt)
        }
        if (pairs.isNotEmpty()) dao.upsertPairs(pairs)
        return pairs
    }

    private fun pairOf(uid: String, e: AppEvent, readAt: String?): SdEventPairEntity? {
        val dev = e.deviceId?.takeIf { it.isNotEmpty() } ?: return null
        val evt = e.eventId?.takeIf { it.isNotEmpty() } ?: return null
        val clip = e.sdClipId?.takeIf { it.isNotEmpty() } ?: return null
        return SdEventPairEntity(uid, dev, evt, clip, readAt)
    }

    // 997 keeps each IN list plus the uid and deviceId arguments within SQLite's 999 bind-variable
    // limit. For example, 2000 ids go out as chunks of 997, 997 and 6.
    companion object { const val STEP_MIGRATE_CACHED_SD = "migrate_cached_sd_as_read"; private const val SQL_IN_CHUNK = 997 }
}
