package com.raltebex.app.data.media

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.IOException

/**
 * The MediaStore-backed video writer — the video half of the shared
 * [PhotoLibraryImageWriter] seam (`insert` -> `writeFile` -> `publish`,
 * discard-on-error).
 *
 * Parallel to [MediaStoreImageWriter], but targeting the video collection.
 */
class MediaStoreVideoWriter(context: Context) : PhotoLibraryImageWriter {
    private val resolver: ContentResolver = context.applicationContext.contentResolver
    /**
     * Same flow as the image writer, but rows go to the video collection on the primary external
     * volume.
     */
    private val collection: Uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

    override fun insertPendingImage(displayName: String, mimeType: String): String? {
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            put(MediaStore.Video.Media.IS_PENDING, 1)
        }
        return resolver.insert(collection, values)?.toString()
    }

    override fun writeBytes(uri: String, bytes: ByteArray) {
        val out = resolver.openOutputStream(Uri.parse(uri))
            ?: throw IOException("openOutputStream returned null for $uri")
        // The whole array is written in one call; large videos should use writeFile instead.
        out.use { it.write(bytes) }
    }

    /**
     * Stream the video file [source] into the inserted pending row via
     * [copyFileInto] — videos are large, so they are piped rather than read
     * into a ByteArray. A throw leaves the row pending and the caller
     * [discard]s it, so a half-written video never surfaces.
     */
    override fun writeFile(uri: String, source: File) {
        // openOutputStream may return null; copyFileInto turns that into an IOException so the
        // caller discards the row.
        copyFileInto(source, resolver.openOutputStream(Uri.parse(uri)))
    }

    override fun publish(uri: String) {
        val values = ContentValues().apply { put(MediaStore.Video.Media.IS_PENDING, 0) }
        resolver.update(Uri.parse(uri), values, null, null)
    }

    override fun discard(uri: String) {
        // With no selection, delete removes only the row the URI names.
        resolver.delete(Uri.parse(uri), null, null)
    }
}
