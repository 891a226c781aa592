/*
 * The three results of saving a recording, each turned into a notice.
 */
package com.raltebex.app.ui.liveview

enum class LiveRecordingSaveOutcome {
  Saved,
  SaveFailed,
  LibraryDenied,
}
