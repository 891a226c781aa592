/*
 * Pushes each download controller state to every clip row currently attached. It then shows any
 * pending feedback once, with a confirm or reject haptic, and tells the controller it was shown.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.databinding.FragmentSdRecordingsBinding
import com.raltebex.app.ui.common.ActionFeedback
import com.raltebex.app.ui.common.ActionHaptics
import kotlinx.coroutines.flow.FlowCollector

/** Updates the download status of attached clips and shows pending feedback. */
internal class CollectDownloadState(private val fragment: SdRecordingsFragment, private val binding: FragmentSdRecordingsBinding) : FlowCollector<SdEventListDownloadController.State> {
    override suspend fun emit(value: SdEventListDownloadController.State) {
        for (holder in fragment.attachedClipHolders()) {
            // Every attached holder is expected to be bound to a row; an unbound holder throws
            // here.
            val row = holder.row!!
            fragment.bindDownloadStatus(holder.binding, row.id, value)
        }
        // With no feedback, only the rows are updated.
        val feedback = value.feedback ?: return
        ActionFeedback.show(binding.root, fragment.getString(feedback.textRes))
        if (feedback.isFailure) ActionHaptics.reject(binding.root) else ActionHaptics.confirm(binding.root)
        fragment.downloadController.feedbackShown()
    }
}
