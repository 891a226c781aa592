/*
 * Shows the firmware job card: status text, a tinted status glyph and a progress bar. The text
 * comes from FirmwareStatusText.jobCopy, and only when showsJobNarrative is true. bind hides the
 * card and returns before bindProgress runs whenever there is no copy. Otherwise it sets the text
 * and the icon, then drives the bar from JobProgress. jobIcon pairs the glyph from
 * FirmwareStatusText with a colour resolved from a theme attribute chosen by the job state.
 */
package com.raltebex.app.ui.firmware

import android.content.res.ColorStateList
import android.view.View
import androidx.core.widget.TextViewCompat
import com.raltebex.app.data.firmware.FirmwareContract
import com.raltebex.app.databinding.FragmentFirmwareUpdateBinding
import com.google.android.material.R
import com.google.android.material.color.MaterialColors
import com.google.android.material.progressindicator.LinearProgressIndicator

/** Renders the job region of [FirmwareUpdateUiState]; the card is hidden when there is no job narrative. */
object FirmwareJobCardBinder {
    fun bind(binding: FragmentFirmwareUpdateBinding, state: FirmwareUpdateUiState) {
        val feedback = if (state.showsJobNarrative) {
            FirmwareStatusText.jobCopy(state.jobState, state.job?.targetVersion)
        } else {
            null
        }
        // A null value here covers two cases: showsJobNarrative is false, or jobCopy has no copy
        // for this state and target version.
        if (feedback == null) {
            binding.cardJob.visibility = View.GONE
            return
        } else {
            binding.cardJob.visibility = View.VISIBLE
            binding.textJobState.text = feedback.resolve(binding.root.context)
            val icon = jobIcon(binding.textJobState, state.jobState)
            // The drawables are cleared so a glyph from an earlier job state does not stay on the
            // text.
            if (icon == null) {
                binding.textJobState.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                val (drawable, tint) = icon
                binding.textJobState.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawable,
                    0,
                    0,
                    0,
                )
                // The tint is set through TextViewCompat so the compound drawable tint also takes
                // effect where the platform setter is unavailable.
                TextViewCompat.setCompoundDrawableTintList(
                    binding.textJobState,
                    ColorStateList.valueOf(tint),
                )
            }
        }
        bindProgress(binding.progressJob, state.progress)
    }

    private fun bindProgress(bar: LinearProgressIndicator, progress: JobProgress) {
        when (progress) {
            JobProgress.None -> bar.visibility = View.GONE
            JobProgress.Indeterminate -> {
                bar.visibility = View.VISIBLE
                // The guard sets the mode only when it changes, so a rebind with the same state
                // does not write it again.
                if (!bar.isIndeterminate) bar.isIndeterminate = true
            }
            is JobProgress.Determinate -> {
                bar.visibility = View.VISIBLE
                // Passing false sets the value without animation, so the bar jumps straight to the
                // percent.
                bar.setProgressCompat(progress.percent, false)
            }
        }
    }

    /** The job status glyph and its tint: success, error for failure/rejection/timeout, warning while blocked. */
    private fun jobIcon(view: View, state: FirmwareContract.JobState?): Pair<Int, Int>? {
        // States without a symbol return null before any colour is looked up.
        val symbol = FirmwareStatusText.jobSymbol(state) ?: return null
        val tintAttr = when (state) {
            FirmwareContract.JobState.SUCCEEDED -> com.raltebex.app.R.attr.colorSuccess
            FirmwareContract.JobState.FAILED,
            FirmwareContract.JobState.REJECTED,
            FirmwareContract.JobState.TIMED_OUT -> androidx.appcompat.R.attr.colorError
            FirmwareContract.JobState.BLOCKED_RETRYING -> com.raltebex.app.R.attr.colorWarning
            else -> R.attr.colorOnSurfaceVariant
        }
        // MaterialColors.getColor resolves the attribute against the view's theme. For example,
        // TIMED_OUT gives the glyph paired with the resolved colorError value.
        return symbol to MaterialColors.getColor(view, tintAttr)
    }
}
