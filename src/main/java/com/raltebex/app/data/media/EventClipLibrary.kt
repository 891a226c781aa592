package com.raltebex.app.data.media

import android.content.Context

/**
 * 検知クリップの mp4 バイト列を [MediaStoreVideoWriter] 経由で保存する
 * [LiveSnapshotLibrarySaver] の接続点。
 */
object EventClipLibrary {
    /**
     * Each call builds a new saver and writer around the given context. Nothing is cached between
     * calls.
     */
    fun saver(context: Context): LiveSnapshotLibrarySaver =
        LiveSnapshotLibrarySaver(MediaStoreVideoWriter(context))

    /** MP4 動画コンテナの MIME タイプ。 */
    const val MIME_TYPE_MP4: String = "video/mp4"

    /**
     * MediaStore の表示名: サーバのファイル名（空でなければ）を優先し、そうでなければ
     * `<eventId>.mp4`。
     */
    fun displayName(backendFilename: String?, eventId: String): String =
        backendFilename?.takeIf { it.isNotEmpty() } ?: "$eventId.mp4"
}
