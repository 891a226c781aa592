package com.raltebex.app.data.events

import kotlinx.coroutines.flow.StateFlow

/** イベントクリップの保存を受け付け、その状態を StateFlow で返す。 */
interface EventClipLibraryDownloads {
    /**
     * Returns the state of this submission as a StateFlow.
     */
    fun submit(source: EventClipDownloadSource): StateFlow<EventClipDownloadState>
}
