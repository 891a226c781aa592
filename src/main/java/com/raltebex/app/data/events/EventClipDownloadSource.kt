/*
 * Describes the remote clip for an event and the file it becomes.
 */
package com.raltebex.app.data.events

data class EventClipDownloadSource(
    val eventId: String,
    val url: String,
    val fileName: String,
    val contentType: String? = null,
)
