package com.raltebex.app.data.media

import androidx.media3.database.DatabaseProvider
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * 動画キャッシュルート直下に残る旧スキームの `cloud` ディレクトリの消去。
 *
 * 削除ステップは [purge] の `delete` 引数で注入される：本番配線では [officialDelete] が
 * 公式 `SimpleCache.delete(dir, provider)` へルーティングし、テストでは fake が渡される。
 * ディレクトリが存在しなければ何もしないため、二度目の呼び出しは `delete` を呼ばずに
 * `false` を返す。
 */
internal object CloudVideoLegacyCachePurge {

    /** 旧スキームのデータが置かれていたディレクトリ名。 */
    const val LEGACY_DIRECTORY_NAME = "cloud"

    /** [videoCacheRoot] から見た、旧スキームのデータを保持するディレクトリ。 */
    fun legacyDirectory(videoCacheRoot: File): File = File(videoCacheRoot, LEGACY_DIRECTORY_NAME)

    /**
     * [videoCacheRoot] に旧 `cloud` ディレクトリが残っている場合にのみ [delete] を呼ぶ。
     *
     * @return [delete] を呼んだ場合 `true`、ディレクトリが存在しなかった場合 `false`。
     */
    fun purge(videoCacheRoot: File, delete: (File) -> Unit): Boolean {
        // The directory is always videoCacheRoot/cloud, checked fresh on each call.
        val legacy = legacyDirectory(videoCacheRoot)
        if (!legacy.exists()) return false
        // If delete throws, the exception reaches the caller and true is not returned.
        delete(legacy)
        return true
    }

    /**
     * 本番注入：[databaseProvider] を使った公式 `SimpleCache.delete` による削除。
     */
    fun officialDelete(databaseProvider: DatabaseProvider): (File) -> Unit =
        { dir -> SimpleCache.delete(dir, databaseProvider) }
}
