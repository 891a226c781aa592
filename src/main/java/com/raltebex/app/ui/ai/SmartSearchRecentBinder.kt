package com.raltebex.app.ui.ai

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentSmartSearchBinding
import com.raltebex.app.databinding.ItemSmartSearchRecentBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Recent-searches list for the Smart Search screen: binds [SmartSearchUiState.recentSearches] into
 * the screen layout — header + rows visible together, each row with a remove (×) button and a
 * whole-row tap that reruns that exact query. Rows are rebuilt only when the visible list changes.
 * [confirmClear] asks for confirmation before clearing.
 */
object SmartSearchRecentBinder {
    /** Render [state]'s recent searches into [binding]; returns the list now shown. */
    fun bind(
        binding: FragmentSmartSearchBinding,
        state: SmartSearchUiState,
        alreadyRendered: List<String>?,
        inflater: LayoutInflater,
        onTap: (String) -> Unit,
        onRemove: (String) -> Unit,
    ): List<String> {
        // Visibility is refreshed on every call, even when rows are unchanged, because it depends
        // on query and loading as well as the list.
        binding.rowRecentHeader.isVisible = state.showsRecentSearches
        binding.containerRecent.isVisible = state.showsRecentSearches
        binding.textSearchGuide.isVisible = state.showsSearchGuide
        binding.textSearchExample.isVisible = state.showsSearchExample
        val recents = state.recentSearches.orEmpty()
        // This compares list contents. A first bind with an empty list still clears the container,
        // because an empty list is not equal to null. The caller passes the returned list back as
        // alreadyRendered.
        if (recents == alreadyRendered) return recents
        binding.containerRecent.removeAllViews()
        recents.forEach { query ->
            val row = ItemSmartSearchRecentBinding.inflate(inflater, binding.containerRecent, false)
            row.textRecentQuery.text = query // applied query verbatim (never interpreted as HTML/markup)
            // Each listener captures its own row's query, so a tap never reruns a neighbouring
            // row.
            row.root.setOnClickListener { onTap(query) }
            row.buttonRecentRemove.setOnClickListener { onRemove(query) }
            binding.containerRecent.addView(row.root)
        }
        return recents
    }

    /** Non-reversible tap: confirm before clearing the recent searches. */
    fun confirmClear(context: Context, onConfirm: () -> Unit): AlertDialog =
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.ai_search_recent_clear_confirm_title)
            .setNegativeButton(R.string.confirm_dialog_cancel, null)
            .setPositiveButton(R.string.ai_search_recent_clear_confirm_action) { _, _ -> onConfirm() }
            .show()
}
