/*
 * Download progress percentage and final saved result, each null until known.
 */
package com.raltebex.app.data.events

data class EventClipDownloadState(
    val percent: Int? = null,
    val saved: Boolean? = null,
)
