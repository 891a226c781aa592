/*
 * Saves a batch of event clips to the library and tracks bulk progress in the list state.
 * downloadEventClipsToLibrary calls the trailing callback with each target and whether it was
 * saved. The callback tallies the counts and, on the last target, swaps the progress display for a
 * summary notice.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.data.events.EventClipLibraryDownloads
import com.raltebex.app.data.events.EventShareTarget
import com.raltebex.app.data.events.downloadEventClipsToLibrary
import kotlinx.coroutines.flow.update

/**
 * イベント区間を PhotoLibrary へ保存する(ローカル動画ライブラリ経路)。
 *
 * 取得と保存は downloadEventClipsToLibrary に任せ、この ViewModel は
 * 区間を解決するクロージャと進捗の反映だけを供給する。
 *
 * 保存が終わったイベントは bulkInFlightTargets から外す。
 */
internal suspend fun EventListViewModel.downloadClips(
    targets: List<EventShareTarget>,
    downloads: EventClipLibraryDownloads,
) {
    // The callback captures these counters and only ever increments them, so their sum reaches
    // targets.size once if every target reports exactly once.
    var savedCount = 0
    var failedCount = 0
    downloadEventClipsToLibrary(
        targets = targets,
        resolve = { target -> clipSource(target) },
        downloads = downloads,
    ) { target, saved ->
        if (saved) savedCount++ else failedCount++
        val finished = savedCount + failedCount == targets.size
        _state.update {
            it.copy(
                // 完了時は一括結果の Notice に置き換え、進捗表示は閉じる。
                listNotice =
                    if (finished) {
                        EventListNotice.forBulkDownload(
                            saved = savedCount,
                            failed = failedCount,
                        )
                    } else {
                        // Any earlier notice is cleared while the batch is still running.
                        null
                    },
                bulkDownload =
                    if (finished) {
                        null
                    } else {
                        // With 3 targets, one saved and one failed gives index 2 and total
                        // 3.
                        EventBulkDownloadProgress(
                            index = savedCount + failedCount,
                            total = targets.size,
                        )
                    },
                bulkInFlightTargets = it.bulkInFlightTargets - target,
            )
        }
    }
}
