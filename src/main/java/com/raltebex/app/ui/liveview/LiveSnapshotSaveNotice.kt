/*
 * Maps each snapshot save outcome from the media layer to a message resource plus an optional
 * action resource. Only LibraryDenied offers an action.
 */
package com.raltebex.app.ui.liveview

import androidx.annotation.StringRes
import com.raltebex.app.R
import com.raltebex.app.data.media.LiveSnapshotSaveOutcome

data class LiveSnapshotSaveNotice(
  @param:StringRes val messageRes: Int,
  @param:StringRes val actionRes: Int?,
) {
  companion object {
    /**
     * The when has no else branch, so any new outcome must get its own notice before this
     * compiles.
     */
    fun of(outcome: LiveSnapshotSaveOutcome): LiveSnapshotSaveNotice =
      when (outcome) {
        LiveSnapshotSaveOutcome.Saved ->
          LiveSnapshotSaveNotice(R.string.live_snapshot_saved, null)

        LiveSnapshotSaveOutcome.SaveFailed ->
          LiveSnapshotSaveNotice(R.string.live_snapshot_save_failed, null)

        LiveSnapshotSaveOutcome.LibraryDenied ->
          LiveSnapshotSaveNotice(
            R.string.live_snapshot_library_denied,
            R.string.live_snapshot_library_denied_action,
          )
      }
  }
}
