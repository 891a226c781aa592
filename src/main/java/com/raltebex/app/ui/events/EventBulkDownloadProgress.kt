package com.raltebex.app.ui.events

/**
 * "`index` / `total`" progress for a multi-clip bulk download.
 */
data class EventBulkDownloadProgress(val index: Int, val total: Int)
