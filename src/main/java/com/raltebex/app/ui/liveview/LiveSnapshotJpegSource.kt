package com.raltebex.app.ui.liveview

/**
 * The callback receives nullable bytes, so every caller must handle a null result.
 */
fun interface LiveSnapshotJpegSource {
  /** Latest frame as JPEG bytes. */
  fun requestJpeg(onResult: (ByteArray?) -> Unit)
}
