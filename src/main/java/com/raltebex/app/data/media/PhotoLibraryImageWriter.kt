package com.raltebex.app.data.media

import java.io.File

/**
 * Thin seam over "write bytes/file into the public library" so the saver's
 * pending-insert + write + publish + discard-on-error logic does not depend on
 * MediaStore directly. Pure boundary; no business logic lives here.
 */
interface PhotoLibraryImageWriter {
    /** Inserts a PENDING row; returns its content URI string, or null on failure. */
    fun insertPendingImage(displayName: String, mimeType: String): String?

    /** Writes bytes to a pending row's output stream. */
    fun writeBytes(uri: String, bytes: ByteArray)

    /**
     * Writes the contents of [source] into a pending row's output stream.
     * The default reads the file into memory and delegates to [writeBytes];
     * implementations may override to stream large files instead.
     * A write error throws; the caller discards.
     */
    fun writeFile(uri: String, source: File) {
        // readBytes loads the entire file into one array, so memory use equals file size;
        // MediaStoreVideoWriter overrides this to stream.
        writeBytes(uri, source.readBytes())
    }

    /** Clears IS_PENDING, making the row visible in the library. */
    fun publish(uri: String)

    /** Aborts a pending row by deleting it. */
    fun discard(uri: String)
}
