package com.raltebex.app.ui.events

/**
 * Where an event-clip "Save" action puts the MP4: handed to another app
 * via the share sheet, or written into the app library.
 */
enum class ClipDestination { SHARE_SHEET, LIBRARY }
