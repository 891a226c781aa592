/*
 * Forwards each emitted map of thumbnail bitmaps, keyed by string, to the fragment for painting,
 * unchanged.
 */
package com.raltebex.app.ui.devices

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector

/** Paints each emitted set of clip thumbnails. */
internal class ThumbnailsCollector(private val fragment: SdRecordingsFragment) : FlowCollector<Map<String, Bitmap>> {
    override suspend fun emit(value: Map<String, Bitmap>) {
        fragment.paintThumbnails(value)
    }
}
