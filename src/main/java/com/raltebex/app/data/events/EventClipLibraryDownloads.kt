package com.raltebex.app.data.events

import android.os.Build
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdClipBytesDownloader
import com.raltebex.app.data.media.LiveSnapshotLibrarySaver
import com.raltebex.app.data.media.LiveSnapshotSaveOutcome
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.io.deleteRecursively
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

/** イベントクリップの保存を受け付け、その状態を StateFlow で返す。 */
interface EventClipLibraryDownloads {
    /**
     * Returns the state of this submission as a StateFlow.
     */
    fun submit(source: EventClipDownloadSource): StateFlow<EventClipDownloadState>
}

/** Android 14+ は [uidt]、13 以下は [worker] で download を開始する。 */
fun <T> beginEventClipDownload(
    sdkInt: Int,
    worker: () -> T,
    uidt: () -> T,
): T = if (sdkInt < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) worker() else uidt()

/**
 * ONE download 本体。cacheDir 配下の per-call directory へ download し、
 * 終端 (保存成功/失敗/cancel) で finally から再帰削除する。
 * Content-Type は "video/mp4" 固定。
 *
 * @return ライブラリ保存まで完了したか (download 失敗・saver なし・保存失敗は false、cancel は再送出)。
 */
suspend fun saveEventClipDownload(
    source: EventClipDownloadSource,
    cacheDir: File,
    client: OkHttpClient,
    saver: LiveSnapshotLibrarySaver?,
    onProgress: (percent: Int) -> Unit,
    onSize: (bytes: Long) -> Unit = {},
): Boolean {
    val workDir = withContext(Dispatchers.IO) {
        // A random directory per call keeps parallel downloads with the same fileName apart, and
        // the finally block removes it whole.
        File(cacheDir, "event-library-downloads/${UUID.randomUUID()}")
            .apply { mkdirs() }
    }
    try {
        val file = File(workDir, source.fileName)
        val downloaded = SdClipBytesDownloader(client).downloadToFile(
            url = source.url,
            file = file,
            onProgress = onProgress,
            onSize = onSize,
        )
        // Throws if cancelled while the download finished, so a cancelled clip is never handed to
        // the saver.
        coroutineContext.ensureActive()
        // Short-circuits, so saveFile runs only after a successful download with a non-null saver.
        return downloaded &&
            saver != null &&
            saver.saveFile(file, source.fileName, "video/mp4") ==
            LiveSnapshotSaveOutcome.Saved
    } catch (e: CancellationException) {
        // Rethrown so the generic catch below cannot turn a cancel into a plain false result.
        throw e
    } catch (e: Exception) {
        // 失敗の扱いは単一の false に合流する。
        return false
    } finally {
        // cancellation 後も cleanup が止まらないよう NonCancellable で削除する。
        withContext(NonCancellable + Dispatchers.IO) { workDir.deleteRecursively() }
    }
}

/** state が saved を持つまで待ち、保存成否だけ返す。 */
suspend fun StateFlow<EventClipDownloadState>.awaitSaved(
    onProgress: (percent: Int) -> Unit = {},
): Boolean = first { state ->
    state.percent?.let(onProgress)
    // Suspends until a state carries saved, and reports the percent of every state seen, including
    // the last one.
    state.saved != null
}.saved == true

/**
 * 一括 library 保存。
 *
 * 全 target を並列に解決し、解決成功分を downloads へ submit して、
 * 各 target の終端ごとに [onResult] を呼ぶ。解決失敗や downloads なしの target は
 * 直ちに [onResult] に false を渡す。
 */
suspend fun downloadEventClipsToLibrary(
    targets: List<EventShareTarget>,
    resolve: suspend (EventShareTarget) -> DevicesResult<EventClipDownloadSource>,
    downloads: EventClipLibraryDownloads?,
    onResult: (EventShareTarget, success: Boolean) -> Unit,
): List<Unit> = coroutineScope {
    // resolution は並列に行い、全件を await してから submit する。
    val resolved = targets.map { target -> async { target to resolve(target) } }.awaitAll()
    // With null downloads, every resolved target reports false at once and is dropped, so only
    // submitted flows are awaited below.
    val awaited = resolved.mapNotNull { (target, result) ->
        when (result) {
            is DevicesResult.Success -> downloads?.let { target to it.submit(result.data) }
                ?: run { onResult(target, false); null }
            else -> {
                onResult(target, false)
                null
            }
        }
    }

    // 終端ごとに onResult。
    awaited.map { (target, flow) ->
        async { onResult(target, flow.awaitSaved()) }
    }.awaitAll()
}
