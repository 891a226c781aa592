/*
 * Runs one SD clip download at a time for a row of the event list and saves the finished file to
 * the library. Each start builds a fresh child download model in its own ViewModelStore and
 * launches a coroutine that resolves the clip's target, opens it, and feeds every child phase into
 * onChildPhase, which mirrors it into state and triggers one save per generation. The generation
 * counter lets late phase or save results from a replaced or abandoned download be dropped.
 * stopPolling and resumeAfterForeground pause the child and reopen the stored target, while
 * leaveScreen and onCleared cancel the job, release the child and reset state. The companion
 * helpers derive per-row display purely from a State value.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.raltebex.app.data.devices.SdClip
import com.raltebex.app.data.devices.SdClipDownloadStreamChoice
import com.raltebex.app.data.devices.SdClipDownloadTarget
import com.raltebex.app.data.devices.SdClipStreamSizes
import com.raltebex.app.data.media.LiveSnapshotSaveOutcome
import com.raltebex.app.ui.events.EventListNotice

import java.io.File

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 事件列表行內 SD 片段下載的 UI 狀態機。
 *
 * 每次 [start] 都在獨立的 [ViewModelStore] 內建立子 [SdClipDownloadViewModel]，並把子 VM 的 phase
 * 映入 [state]。背景時呼叫 [stopPolling]，回前景時以 [resumeAfterForeground] 重新開啟原目標；
 * [leaveScreen] 釋放子 VM 並重置狀態。
 *
 * [generation] 在每次 [start]／[leaveScreen] 步進；phase 與儲存結果會比較代數，過期的結果直接丟棄。
 */
class SdEventListDownloadController(
    private val newDownloadModel: (startTs: String) -> SdClipDownloadViewModel,
    /** 把下載完成的片段（暫存檔與 clipId）存入相簿，回傳儲存結果。 */
    private val saveToLibrary: suspend (file: File, clipId: String) -> LiveSnapshotSaveOutcome,
) : ViewModel() {
    /**
     * 渲染用 state。
     *
     * - [activeRowId]：目前下載中的列；由 [start] 設定、[leaveScreen] 清空。
     * - [phase]：子 VM 的 phase。
     * - [isStarting]：從 [start] 起，直到子 VM 離開 Idle 為止。
     * - [isSaving]：Ready 後儲存進行中。
     * - [saveOutcome]／[feedback]：儲存結果與一次性提示。
     */
    data class State(
        val activeRowId: String? = null,
        val phase: SdClipDownloadPhase = SdClipDownloadPhase.Idle,
        val isStarting: Boolean = false,
        val isSaving: Boolean = false,
        val saveOutcome: LiveSnapshotSaveOutcome? = null,
        val feedback: Feedback? = null,
    ) {
        /**
         * 本列是否仍在準備、下載或儲存中。[isStarting]／[isSaving] 也算 busy；
         * Ready 但尚無 [saveOutcome] 時仍算 busy。
         */
        val isBusy: Boolean get() = when {
            // Starting and saving take precedence over phase, so any phase counts as busy while
            // either flag is set.
            isStarting || isSaving -> true
            phase is SdClipDownloadPhase.Preparing || phase is SdClipDownloadPhase.Downloading -> true
            // Once a saveOutcome exists, a Ready row stops being busy, so start on the same row is
            // accepted again.
            phase is SdClipDownloadPhase.Ready -> saveOutcome == null
            phase is SdClipDownloadPhase.Idle || phase is SdClipDownloadPhase.Failed -> false
            else -> false
        }
    }

    /** 一次性提示：文案資源 id 與是否為失敗。 */
    data class Feedback(val textRes: Int, val isFailure: Boolean)

    /**
     * Combined with rowStatus, percent is only non-null when indeterminate is false, and textRes
     * may be null for a bare spinner.
     */
    data class RowStatus(val textRes: Int?, val percent: Int?, val indeterminate: Boolean)

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * Set together with child in start and cleared together in releaseChild.
     */
    private var childStore: ViewModelStore? = null
    private var child: SdClipDownloadViewModel? = null

    /** 已觸發儲存的代數，確保每代只儲存一次。 */
    private var savedGeneration = -1

    /** 子 VM 已開啟的目標；[resumeAfterForeground] 用它重新開啟。 */
    private var target: SdClipDownloadTarget? = null

    /** 代數：在 [start]／[leaveScreen] 時步進；過期的結果比較後丟棄。 */
    private var generation = 0
    /**
     * Holds the coroutine collecting the child's state; cancelling it in releaseChild stops
     * further onChildPhase calls.
     */
    private var actionJob: Job? = null

    /** [stopPolling] 後為 true，直到 [resumeAfterForeground] 或重新開始。 */
    private var pollingStopped = false

    /**
     * A busy start on the same row returns early; any other call tears down the previous child,
     * even one busy on another row.
     */
    fun start(
        clip: SdClip,
        rowId: String,
        capabilities: Set<String>,
        choice: SdClipDownloadStreamChoice = SdClipDownloadStreamChoice.APP_DEFAULT,
    ) {
        // 同一列進行中時不重新開始。
        if (_state.value.activeRowId == rowId && _state.value.isBusy) return
        releaseChild()
        // The bump makes a save still pending from the previous child fail its post-save
        // generation check.
        val gen = ++generation
        pollingStopped = false
        // A fresh State drops the previous row's phase, saveOutcome and feedback.
        _state.value = State(activeRowId = rowId, isStarting = true)
        // 每次下載使用獨立的 ViewModelStore，子 VM 以本片段的 startTs 建立。
        val store = ViewModelStore()
        // The store is new, so the factory always runs and each start gets its own child built
        // from this clip's startTs.
        val childViewModel = ViewModelProvider(
            store,
            viewModelFactory {
                initializer {
                    newDownloadModel(clip.startTs)
                }
            },
        )[SdClipDownloadViewModel::class.java]
        // 仍在錄製中的片段不快取。
        childViewModel.isCacheable = !clip.inProgress
        childStore = store
        child = childViewModel
        childViewModel.useHostCapabilities(capabilities)
        childViewModel.selectStream(choice)
        actionJob = viewModelScope.launch {
            // Guards against a generation change between launch and the coroutine's first run.
            if (gen != generation) return@launch
            // With no target nothing is opened: target stays null and the row drops isStarting, so
            // it no longer counts as busy.
            val openedTarget = childViewModel.targetFor(clip) ?: run {
                // With no target, the state is left at Idle with isStarting false, so isBusy is
                // false and rowStatus returns null for the row.
                _state.value = _state.value.copy(isStarting = false)
                return@launch
            }
            target = openedTarget
            // The target is opened before collection starts, and collection keeps running until
            // actionJob is cancelled.
            childViewModel.openClip(openedTarget)
            // 每次 phase emission 都映入本 state。
            childViewModel.state.collect { onChildPhase(gen, clip.clipId, it.phase) }
        }
    }

    /**
     * 把子 VM 的 phase 映入 [state]；首次進入 Ready 時把檔案存入相簿，並把結果反映為
     * [State.saveOutcome] 與 [State.feedback]。
     */
    private suspend fun onChildPhase(gen: Int, clipId: String, phase: SdClipDownloadPhase) {
        if (gen != generation) return
        // 只在新的失敗 phase 時產生失敗提示，否則保留現有提示。
        val failure = if (phase is SdClipDownloadPhase.Failed && _state.value.phase != phase) {
            Feedback(
                textRes = SdClipDownloadStatusText.failureTextOrFallback(phase.reason),
                isFailure = true,
            )
        } else {
            _state.value.feedback
        }
        _state.value = _state.value.copy(
            phase = phase,
            // 子 VM 仍為 Idle 時保持 isStarting。
            isStarting = phase is SdClipDownloadPhase.Idle,
            feedback = failure,
        )
        // Phases other than Ready end here with no save.
        val ready = phase as? SdClipDownloadPhase.Ready ?: return
        // Example: the first Ready in generation 3 sets savedGeneration to 3, and any later Ready
        // in generation 3 returns here, so the clip is saved once.
        if (savedGeneration == gen) return
        savedGeneration = gen
        _state.value = _state.value.copy(isSaving = true)
        val saveOutcome = saveToLibrary(ready.file, clipId)
        // If start or leaveScreen ran during the save, they already reset state, so this outcome
        // is discarded without touching it.
        if (gen != generation) return
        // A null notice here sets feedback to null, replacing any earlier notice.
        val saveFeedback = EventListNotice.forLibrarySave(saveOutcome)
        _state.value = _state.value.copy(
            saveOutcome = saveOutcome,
            feedback = saveFeedback?.let { Feedback(it.messageRes, it.isFailure) },
            isSaving = false,
        )
    }

    /** 提示已顯示後清除 [State.feedback]。 */
    fun feedbackShown() {
        _state.value = _state.value.copy(feedback = null)
    }

    /** 背景時停止子 VM 的輪詢。 */
    fun stopPolling() {
        // Without a child, pollingStopped stays false and a later resumeAfterForeground does
        // nothing.
        val childViewModel = child ?: return
        childViewModel.stopPolling()
        pollingStopped = true
    }

    /** 回前景時，若先前已停止輪詢，以原目標重新開啟子 VM。 */
    fun resumeAfterForeground() {
        if (!pollingStopped) return
        // The flag is cleared before the child and target checks, so one resume consumes it even
        // when nothing can be reopened.
        pollingStopped = false
        val childViewModel = child ?: return
        val openedTarget = target ?: return
        childViewModel.resume(openedTarget)
    }

    /** 離開畫面：使進行中的結果失效、釋放子 VM，並重置狀態。 */
    fun leaveScreen() {
        // 先步進代數，讓尚在進行的結果被丟棄。
        generation++
        releaseChild()
        // Keeps a stale stop from triggering a resume on a later download.
        pollingStopped = false
        _state.value = State()
    }

    private fun releaseChild() {
        // Cancelling first stops collection, so the leaving child's phases are no longer mapped
        // into state.
        actionJob?.cancel()
        actionJob = null
        child?.leavePage()
        // Clearing the store clears the ViewModels it holds, including the child.
        childStore?.clear()
        childStore = null
        child = null
        // With target null, resumeAfterForeground returns before calling resume.
        target = null
    }

    override fun onCleared() {
        // Reuses leaveScreen so the generation bump also invalidates a save still in flight when
        // this controller is cleared.
        leaveScreen()
        super.onCleared()
    }

    companion object {
        /** 預設目標提供串流選擇且有各串流大小時，回傳片段的串流大小；否則為 null。 */
        fun streamChoiceSizes(clip: SdClip, capabilities: Set<String>): SdClipStreamSizes? {
            // Resolution always uses APP_DEFAULT, whatever stream the row later chooses.
            val resolved = SdClipDownloadTarget.resolve(
                clip.clipId,
                clip.streams,
                capabilities,
                SdClipDownloadStreamChoice.APP_DEFAULT,
            )
            // Returns null unless the default target offers a choice and per-stream sizes are
            // present.
            return clip.streamSizes
                .takeIf { resolved.offersStreamChoice && it.byStream != null }
        }

        /** 由 [State] 推導單一列的進度顯示；非本列或不忙時為 null。 */
        fun rowStatus(state: State, rowId: String): RowStatus? {
            // A row that is not active, or is active but idle, failed or saved, gets no status.
            if (state.activeRowId != rowId || !state.isBusy) return null
            val startingOrSaving = state.isStarting || state.isSaving
            // While starting or saving, an indeterminate status with no text is shown whatever the
            // phase.
            if (startingOrSaving) return RowStatus(null, null, indeterminate = true)
            return when (val phase = state.phase) {
                is SdClipDownloadPhase.Preparing ->
                    RowStatus(SdClipDownloadStatusText.preparingText(), null, indeterminate = true)
                is SdClipDownloadPhase.Downloading -> {
                    val percent = phase.percent
                    // Example: percent 40 gives a determinate bar at 40 with progress text, while
                    // null percent falls back to an indeterminate status with no text.
                    if (percent != null) {
                        RowStatus(SdClipDownloadStatusText.progressText(), percent, indeterminate = false)
                    } else {
                        RowStatus(null, null, indeterminate = true)
                    }
                }
                is SdClipDownloadPhase.Ready -> RowStatus(null, null, indeterminate = true)
                is SdClipDownloadPhase.Failed, is SdClipDownloadPhase.Idle -> null
            }
        }
    }
}
