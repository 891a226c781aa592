package com.raltebex.app.ui.devices

/** Logcat tag for thumbnail diagnostics. */
internal const val LOG_TAG = "RaltebexThumbnail"
