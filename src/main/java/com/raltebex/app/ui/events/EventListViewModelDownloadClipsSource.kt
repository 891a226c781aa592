/*
 * Resolves the download source for one event through clipShareFileFetcher, and reports a
 * DecodeFailure when no fetcher is present.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.EventClipDownloadSource
import com.raltebex.app.data.events.EventShareTarget

internal suspend fun EventListViewModel.clipSource(target: EventShareTarget): DevicesResult<EventClipDownloadSource> =
    clipShareFileFetcher?.source(target)
        ?: DevicesResult.DecodeFailure(IllegalStateException("clip source not injected"))
