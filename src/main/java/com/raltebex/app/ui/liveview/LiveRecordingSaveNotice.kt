/*
 * Maps each recording save outcome to a notice made of a message string resource and an optional
 * action string resource. Only LibraryDenied carries an action, and it reuses the snapshot
 * library-denied action label.
 */
package com.raltebex.app.ui.liveview

import androidx.annotation.StringRes
import com.raltebex.app.R

data class LiveRecordingSaveNotice(
  @param:StringRes val messageRes: Int,
  @param:StringRes val actionRes: Int?,
) {
  companion object {
    /**
     * The when covers every enum value with no else branch, so adding an outcome fails to compile
     * until it gets a notice.
     */
    fun of(outcome: LiveRecordingSaveOutcome): LiveRecordingSaveNotice =
      when (outcome) {
        LiveRecordingSaveOutcome.Saved ->
          LiveRecordingSaveNotice(R.string.live_record_saved, null)

        LiveRecordingSaveOutcome.SaveFailed ->
          LiveRecordingSaveNotice(R.string.live_record_save_failed, null)

        LiveRecordingSaveOutcome.LibraryDenied ->
          LiveRecordingSaveNotice(
            R.string.live_record_library_denied,
            R.string.live_snapshot_library_denied_action,
          )
      }
  }
}
