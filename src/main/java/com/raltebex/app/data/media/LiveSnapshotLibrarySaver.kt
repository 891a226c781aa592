package com.raltebex.app.data.media

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Best-effort write of snapshot image bytes to the public library,
 * depending only on the [PhotoLibraryImageWriter] seam. Pending -> write -> publish;
 * any write error discards the pending entry and reports [LiveSnapshotSaveOutcome.SaveFailed].
 *
 * [saveFile] streams a file into a library entry via
 * [PhotoLibraryImageWriter.writeFile], so images and videos share one
 * insert->write->publish pipeline with identical SaveFailed semantics — a write
 * error discards the pending entry and never leaves a half-written entry visible
 * in the library. The source file is not deleted here.
 */
class LiveSnapshotLibrarySaver(private val writer: PhotoLibraryImageWriter) {

    suspend fun save(
        bytes: ByteArray,
        displayName: String,
        mimeType: String = MIME_TYPE_JPEG,
    ): LiveSnapshotSaveOutcome = saveWith(displayName, mimeType) { uri -> writer.writeBytes(uri, bytes) }

    /**
     * Publish the file [source] under [displayName].
     * Mirrors [save]'s pending -> write -> publish contract via
     * [PhotoLibraryImageWriter.writeFile]; returns the same two outcomes.
     */
    suspend fun saveFile(
        source: File,
        displayName: String,
        mimeType: String,
    ): LiveSnapshotSaveOutcome = saveWith(displayName, mimeType) { uri -> writer.writeFile(uri, source) }

    /**
     * Shared insert -> write -> publish body on the IO dispatcher. A write or
     * publish error discards the pending entry and reports
     * [LiveSnapshotSaveOutcome.SaveFailed], and a failed insert never attempts the write.
     */
    private suspend fun saveWith(
        displayName: String,
        mimeType: String,
        write: (String) -> Unit,
    ): LiveSnapshotSaveOutcome = withContext(Dispatchers.IO) {
        // A thrown insert and a null URI both end here as SaveFailed; no discard is attempted
        // because no row exists.
        val uri = try {
            writer.insertPendingImage(displayName, mimeType)
        } catch (e: Exception) {
            null
        } ?: return@withContext LiveSnapshotSaveOutcome.SaveFailed

        try {
            // write receives the pending row's URI string; any exception from it counts as a
            // failed write.
            write(uri)
        } catch (e: Exception) {
            // A failing discard is swallowed so the result stays SaveFailed instead of an
            // exception.
            runCatching { writer.discard(uri) }
            return@withContext LiveSnapshotSaveOutcome.SaveFailed
        }

        try {
            // If clearing the pending flag fails, the row is deleted rather than left pending.
            writer.publish(uri)
        } catch (e: Exception) {
            runCatching { writer.discard(uri) }
            return@withContext LiveSnapshotSaveOutcome.SaveFailed
        }

        // Returned only after insert, write and publish all succeed; this class never returns
        // LibraryDenied.
        LiveSnapshotSaveOutcome.Saved
    }

    companion object {
        const val MIME_TYPE_JPEG = "image/jpeg"
    }
}
