/*
 * Binds the waking progress and detail text from LiveViewUiState. A null detail resource hides the
 * text and skips setText, so the previous text stays in the hidden view.
 */
package com.raltebex.app.ui.liveview

import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.raltebex.app.databinding.FragmentLiveViewBinding

object LiveWakingOverlayBinder {
    fun bind(binding: FragmentLiveViewBinding, state: LiveViewUiState) {
        binding.progressWaking.isVisible = state.showsWakingProgress
        binding.progressWaking.contentDescription =
            state.wakingProgressDescriptionRes?.let { binding.root.context.getString(it) }
        binding.textStatusDetail.isGone = state.waitingDetailRes == null
        state.waitingDetailRes?.let { binding.textStatusDetail.setText(it) }
    }
}
