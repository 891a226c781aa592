package com.raltebex.app.ui.events

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.Selection
import androidx.recyclerview.selection.SelectionTracker

/**
 * Caps cloud-event multi-selection at [LIMIT]. Toggling *off* is always
 * allowed; toggling *on* past the cap vetoes and fires [onLimitReached].
 */
class CloudEventSelectionPredicate(
    private val keyProvider: ItemKeyProvider<String>,
    private val selection: () -> Selection<String>?,
    private val onLimitReached: () -> Unit,
) : SelectionTracker.SelectionPredicate<String>() {

    companion object {
        /** The maximum number of selected events. */
        const val LIMIT = 10
    }

    override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
        if (!nextState) return true // deselecting is always fine
        val current = selection()
        // A key that is already selected passes even at the cap, so re-selecting it never fires
        // onLimitReached.
        if (current?.contains(key) == true) return true // already selected
        // A null selection counts as empty.
        val size = current?.size() ?: 0
        // With LIMIT already selected, the next new key is refused and the callback fires.
        return (size < LIMIT).also { allowed ->
            if (!allowed) onLimitReached()
        }
    }

    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
        // A position with no key is never selectable.
        val key = keyProvider.getKey(position) ?: return false
        return canSetStateForKey(key, nextState)
    }

    override fun canSelectMultiple(): Boolean = true
}
