/*
 * Turns loaded thumbnail ids for this fragment's device into SdsRead events until the collecting
 * coroutine ends, then empties the visible list.
 */
package com.raltebex.app.ui.devices

// Collects loaded thumbnails until cancelled, then clears the visible set.
internal suspend fun SdRecordingsFragment.collectThumbnailLoads() {
    try {
        thumbnailViewModel.loaded.collect { loaded ->
            for ((id, _) in loaded) {
                // Keeps the text after the first "deviceId:", so with device d1, "d1:abc" gives
                // abc and "d2:abc" gives an empty id, which is skipped.
                val sdsId = id.substringAfter("${viewModel.deviceId}:", "")
                if (sdsId.isNotEmpty()) {
                    MarkEventBus.tryEmit(MarkEvent.SdsRead(viewModel.deviceId, sdsId))
                }
            }
        }
    } finally {
        // This also runs on cancellation, so the visible list is cleared however collection stops.
        thumbnailViewModel.setVisible(emptyList())
    }
}
