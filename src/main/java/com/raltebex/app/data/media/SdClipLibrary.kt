package com.raltebex.app.data.media

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * SD 채널 클립 파일을 `LiveSnapshotLibrarySaver` 로 저장한다.
 * 저장 성공/실패와 관계없이 `finally` 에서 필요한 경우 파일을 삭제한다.
 */
object SdClipLibrary {
    /**
     * `file`을 라이브러리에 저장 시도하고, `fileIsPrivateCache`가 false면 `finally`에서 삭제.
     *
     * @param saver MediaStore 위임자 (null이면 곧바로 실패 응답)
     * @param file 저장할 파일
     * @param fileIsPrivateCache true면 삭제 생략, false면 저장 시도 후 삭제.
     */
    suspend fun saveReadyFile(
        saver: LiveSnapshotLibrarySaver?,
        file: File,
        clipId: String,
        fileIsPrivateCache: Boolean,
    ): LiveSnapshotSaveOutcome {
        try {
            return if (saver != null) {
                saver.saveFile(file, displayName(clipId), "video/mp4")
            } else {
                LiveSnapshotSaveOutcome.SaveFailed
            }
        } finally {
            // Runs after success, failure, a null saver or cancellation. NonCancellable lets the
            // delete finish even when the caller's coroutine is already cancelled.
            if (!fileIsPrivateCache) {
                withContext(Dispatchers.IO + NonCancellable) {
                    file.delete()
                }
            }
        }
    }

    fun displayName(clipId: String): String =
        EventClipLibrary.displayName(null, clipId)
}
