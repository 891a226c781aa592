package com.raltebex.app.data.media

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Encodes a snapshot Bitmap to JPEG with `Bitmap.compress` into a
 * `ByteArrayOutputStream`.
 *
 * JPEG ignores alpha (no transparent pixels); the snapshot is persisted opaque.
 */
object LiveSnapshotJpegEncoder {
    /**
     * Highest JPEG quality setting; the output is still lossy.
     */
    const val QUALITY = 100

    /** Returns null when encoding fails. */
    fun encode(bitmap: Bitmap, quality: Int = QUALITY): ByteArray? = try {
        val out = ByteArrayOutputStream()
        // A false return or any exception yields null, so callers never get a partial array.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) out.toByteArray() else null
    } catch (e: Exception) {
        null
    }
}
