/*
 * Downloads one event clip either into the local library or as a file to share, and records the
 * outcome in the list state. The library path resolves a source, submits it to libraryDownloads
 * and turns the awaited result into a save notice. The share path fetches the file and stores it
 * in clipToSend. While the call runs, progress from both paths lands in clipProgressPercent.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventShareTarget
import com.raltebex.app.data.events.awaitSaved
import com.raltebex.app.data.media.LiveSnapshotSaveOutcome
import kotlinx.coroutines.flow.update

/**
 * Every outcome below clears clipInFlightEventId and clipProgressPercent, so the clip's in-progress state
 * always ends when this returns.
 */
internal suspend fun EventListViewModel.downloadClip(
    destination: ClipDestination,
    target: EventShareTarget,
) {
    // LIBRARY returns early after its own state update, so the share path below runs only for
    // other destinations.
    if (destination == ClipDestination.LIBRARY) {
        // ライブラリ保存は区間を共通の保存パイプラインに渡し、進捗を反映する。
        // 完了/失敗は保存パイプラインの報告で確定する。
        val sourceResult =
            clipShareFileFetcher?.source(target)
                ?: DevicesResult.DecodeFailure(IllegalStateException("clip source not injected"))
        // A missing fetcher is folded into DecodeFailure, so it shows as a save-failed notice
        // rather than a row failure.
        when (sourceResult) {
            is DevicesResult.Success -> {
                // This is treated as false when libraryDownloads is absent or the call chain
                // yields null, so either case reports SaveFailed.
                val savedOk =
                    libraryDownloads
                        ?.submit(sourceResult.data)
                        ?.awaitSaved { progress -> _state.update { it.copy(clipProgressPercent = progress) } } ?: false
                _state.update {
                    it.copy(
                        clipInFlightEventId = null,
                        clipProgressPercent = null,
                        listNotice =
                            EventListNotice.forLibrarySave(
                                if (savedOk) {
                                    LiveSnapshotSaveOutcome.Saved
                                } else {
                                    LiveSnapshotSaveOutcome.SaveFailed
                                },
                            ),
                    )
                }
            }
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            ->
                _state.update {
                    // API and transport failures keep the full result with the event id, unlike
                    // DecodeFailure below, which becomes a generic notice.
                    it.copy(
                        clipInFlightEventId = null,
                        clipProgressPercent = null,
                        rowActionFailure = EventListShareFailure(target.eventId, sourceResult),
                    )
                }
            is DevicesResult.DecodeFailure ->
                _state.update {
                    it.copy(
                        clipInFlightEventId = null,
                        clipProgressPercent = null,
                        listNotice =
                            EventListNotice.forLibrarySave(LiveSnapshotSaveOutcome.SaveFailed),
                    )
                }
        }
        return
    }

    // The step callback may update clipProgressPercent several times before fetch returns, and the
    // final update below clears it.
    val result =
        clipShareFileFetcher?.fetch(target) { step ->
            _state.update { it.copy(clipProgressPercent = step) }
        } ?: DevicesResult.DecodeFailure(IllegalStateException("clip share fetcher not injected"))

    _state.update {
        // Only Success stores the clip; any other result is kept whole in rowActionFailure together
        // with the event id.
        if (result is DevicesResult.Success) {
            it.copy(
                clipInFlightEventId = null,
                clipProgressPercent = null,
                clipToSend = EventListClip(target.eventId, result.data),
            )
        } else {
            it.copy(
                clipInFlightEventId = null,
                clipProgressPercent = null,
                rowActionFailure = EventListShareFailure(target.eventId, result),
            )
        }
    }
}
