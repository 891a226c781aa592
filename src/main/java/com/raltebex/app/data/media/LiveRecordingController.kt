/*
 * Builds a LiveRecordingController whose four lambdas share one RecordingBox holding the active
 * sink, writer and file. start names the file from the clock, starts the writer and then the sink,
 * stores the handle in the box and attaches the sink to the displayed feed. finish and cancel both
 * take the handle from the box first and do nothing when it gives null. finish then waits on
 * box.await() for the output that the writer hands to box.complete. discard just deletes a file.
 */
package com.raltebex.app.data.media

import android.content.Context
import com.raltebex.app.webrtc.LiveRecordingFrameSink
import java.io.File
import java.time.Instant
import java.time.ZoneId
import org.webrtc.EglBase
import org.webrtc.VideoSink

/**
 * ライブ映像の録画コントローラ — フレームシンク（[LiveRecordingFrameSink]）と
 * [LiveRecordingVideoWriter] とを束ねる。録画中だけ表示カメラのフィードを
 * [attachSink]/[detachSink] で供給し、開始/完了は私的ホルダ（[RecordingBox]）経由で連携する。
 *
 * @property start 録画を開始し、ライタが開始できたかを返す
 * @property finish 録画中なら停止して出力ファイルを返す。録画中でなければ null
 * @property cancel 録画中なら中止しフレームシンクを解除・解放する
 * @property discard 出力ファイルを削除する（ベストエフォート）
 */
class LiveRecordingController(
    val start: () -> Boolean,
    val finish: suspend () -> File?,
    val cancel: () -> Unit,
    val discard: (File) -> Unit,
) {
    companion object {
        /**
         * directory, now and zone have defaults, so callers only pass them to change where and
         * under what timestamp files are named.
         */
        fun live(
            context: Context,
            sharedEglContext: EglBase.Context,
            attachSink: (VideoSink) -> Unit,
            detachSink: (VideoSink) -> Unit,
            directory: File = context.cacheDir,
            now: () -> Instant = { Instant.now() },
            zone: () -> ZoneId = { ZoneId.systemDefault() }
        ): LiveRecordingController {
            // One box per controller, so every session started through this controller goes
            // through the same holder.
            val box = RecordingBox()
            // If writer.start() fails, start returns false before the sink is started, stored or
            // attached.
            return LiveRecordingController(
                start = {
                    val file = File(directory, LiveRecordingFileName.of(now(), zone()))
                    val sink = LiveRecordingFrameSink()
                    val writer = LiveRecordingVideoWriter(context,
                        file,
                        { surface -> sink.attachSurface(surface) },
                        { output -> box.complete(output) })
                    if (!writer.start()) return@LiveRecordingController false
                    // シンクが受け取ったフレーム寸法をライタの入力フォーマットとして伝える。
                    sink.start(sharedEglContext) { w, h -> writer.setContentFormat(w, h) }
                    box.set(sink, writer, file)
                    attachSink(sink)
                    true
                },
                finish = {
                    val handle = box.take() ?: return@LiveRecordingController null
                    // 供給を止めてライタを停止し、出力ファイルの確定を待つ。
                    detachSink(handle.sink)
                    handle.writer.stop()
                    val result = box.await()
                    handle.sink.release()
                    result
                },
                cancel = {
                    val handle = box.take()
                    if (handle != null) {
                        // The sink is detached first so no more frames reach the writer while it
                        // is being cancelled.
                        detachSink(handle.sink)
                        // Unlike finish, cancel does not wait on the box for an output file.
                        handle.writer.cancel()
                        // The sink is released last, after it has been detached and the writer has
                        // been cancelled.
                        handle.sink.release()
                    }
                },
                discard = { file -> file.delete() })
        }
    }
}
