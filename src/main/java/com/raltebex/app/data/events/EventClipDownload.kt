/*
 * Holds a downloaded clip's raw bytes and optional filename, with value equality based on array
 * contents.
 */
package com.raltebex.app.data.events

data class EventClipDownload(
    val bytes: ByteArray,
    val filename: String?,
) {
    // Arrays are compared by content, not by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventClipDownload) return false
        return filename == other.filename && bytes.contentEquals(other.bytes)
    }

    /**
     * Keeps hashing consistent with equals by using the array's content hash.
     */
    override fun hashCode(): Int = bytes.contentHashCode() * 31 + (filename?.hashCode() ?: 0)
}
