@file:JvmName("MediaStoreVideoWriterKt")

package com.raltebex.app.data.media

import java.io.File
import java.io.IOException
import java.io.OutputStream

/**
 * Streams [source] into [out], closing both. A null OutputStream surfaces as
 * IOException so the caller discards the pending entry.
 */
@Throws(IOException::class)
fun copyFileInto(source: File, out: OutputStream?) {
    // Checked before the source is opened, so a missing stream never opens the file.
    val stream = out ?: throw IOException("openOutputStream returned null")
    // copyTo moves the file through a fixed buffer; the inner use closes the source before the
    // destination.
    stream.use { dst -> source.inputStream().use { src -> src.copyTo(dst) } }
}
