/*
 * Stores image rows in the primary external volume's images collection via the app-wide content
 * resolver. insertPendingImage must run first, because its returned URI string is what writeBytes,
 * publish and discard parse back into a Uri. writeFile is not overridden, so files go through the
 * interface default, which reads the whole file into memory.
 */
package com.raltebex.app.data.media

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.IOException

/**
 * The MediaStore-backed image writer.
 *
 * Inserts a PENDING row (`IS_PENDING = 1`). Because the inserted row stays
 * invisible until published, a failed or aborted write can be rolled back
 * with a delete.
 */
class MediaStoreImageWriter(context: Context) : PhotoLibraryImageWriter {
    private val resolver: ContentResolver = context.applicationContext.contentResolver
    private val collection: Uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

    override fun insertPendingImage(displayName: String, mimeType: String): String? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        // A null insert result propagates as null, which the saver treats as SaveFailed without
        // attempting a write.
        return resolver.insert(collection, values)?.toString()
    }

    override fun writeBytes(uri: String, bytes: ByteArray) {
        // A null stream becomes an IOException, so the saver's catch discards the pending row.
        val out = resolver.openOutputStream(Uri.parse(uri))
            ?: throw IOException("openOutputStream returned null for $uri")
        out.use { it.write(bytes) }
    }

    override fun publish(uri: String) {
        val values = ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }
        // No selection is passed, so only the row named by the URI changes.
        resolver.update(Uri.parse(uri), values, null, null)
    }

    override fun discard(uri: String) {
        resolver.delete(Uri.parse(uri), null, null)
    }
}
