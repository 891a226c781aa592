package com.raltebex.app.data.media

import android.content.Context
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ライブ録画ファイルをユーザーの写真ライブラリへ保存する配線。録画 mp4 のバイト列を
 * [MediaStoreVideoWriter] 経由の [LiveSnapshotLibrarySaver] へ `video/mp4` として渡し、
 * 結果を [LiveSnapshotSaveOutcome] で返す。
 */
object LiveRecordingLibrary {
    /** MP4 動画コンテナの MIME タイプ。 */
    val MIME_TYPE_MP4: String = "video/mp4"

    /**
     * [context] の MediaStore へ書き込む保存先。
     */
    fun saver(context: Context): LiveSnapshotLibrarySaver =
        LiveSnapshotLibrarySaver(MediaStoreVideoWriter(context))

    /**
     * [file] のバイト列を IO ディスパッチャで読み込み、[saver] で `video/mp4` として保存する。
     * [saver] が null、または [IOException] が起きた場合は [LiveSnapshotSaveOutcome.SaveFailed]。
     */
    suspend fun save(saver: LiveSnapshotLibrarySaver?, file: File): LiveSnapshotSaveOutcome {
        // A null saver fails at once without reading the file.
        if (saver == null) return LiveSnapshotSaveOutcome.SaveFailed
        // Only IOException becomes SaveFailed. Any other exception propagates.
        return try {
            // The whole file is read into memory. Only the read runs on IO, and saver.save runs in
            // the caller's context.
            val bytes = withContext(Dispatchers.IO) { file.readBytes() }
            saver.save(bytes, file.name, MIME_TYPE_MP4)
        } catch (e: IOException) {
            // 録画ファイルの読み込みまたは保存に失敗した。
            LiveSnapshotSaveOutcome.SaveFailed
        }
    }
}
