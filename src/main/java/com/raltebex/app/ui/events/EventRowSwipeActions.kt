/*
 * Binds the swipe-reveal actions of an event row card: share, download and delete on the end side,
 * and a read toggle on the start side. A button is shown only when its handler is non-null.
 * Tapping a button closes its side before running the handler. The card gets one SwipeCallback,
 * cached together with a Handlers holder in a view tag. Each bind overwrites the holder's delete
 * and toggleRead, so the single callback always runs the latest handlers. When no handler is given
 * at all, swiping is disabled and both sides are closed.
 */
package com.raltebex.app.ui.events

import com.raltebex.app.R
import com.raltebex.app.databinding.IncludeEventRowReadSwipeActionBinding
import com.raltebex.app.databinding.IncludeEventRowSwipeActionsBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.listitem.ListItemCardView
import com.google.android.material.listitem.ListItemLayout
import com.google.android.material.listitem.RevealableListItem
import android.view.View

internal object EventRowSwipeActions {

    fun bind(
        actions: IncludeEventRowSwipeActionsBinding,
        readAction: IncludeEventRowReadSwipeActionBinding,
        item: ListItemLayout,
        card: ListItemCardView,
        share: (() -> Unit)?,
        download: (() -> Unit)?,
        delete: (() -> Unit)?,
        isRead: Boolean,
        toggleRead: (() -> Unit)?,
    ) {
        // Closes the end side; the share, download and delete buttons all use it.
        val onAction = { close(item, actions) }
        bindRevealButton(actions.buttonEventRowShare, share, onAction)
        bindRevealButton(actions.buttonEventRowDownload, download, onAction)
        bindRevealButton(actions.buttonEventRowDelete, delete, onAction)
        // The primary swipe action is only enabled when its handler exists.
        actions.root.primaryActionSwipeMode =
            if (delete != null) 1
            else 0
        // Runs after the button visibility and swipe mode have been updated for this bind.
        actions.root.resetIntrinsicWidth()
        val readButton = readAction.buttonEventRowToggleRead
        // The icon shows the action a tap performs: a read event shows the mark-unread icon.
        readButton.setIconResource(
            if (isRead) R.drawable.ic_mark_email_unread_24 else R.drawable.ic_mark_email_read_24,
        )
        readButton.contentDescription = readButton.context.getString(readToggleLabel(isRead))
        // The read button closes the start side, not the end-side actions.
        bindRevealButton(readButton, toggleRead) { closeStart(item, readAction) }
        readAction.root.primaryActionSwipeMode =
            if (toggleRead != null) 2
            else 0
        readAction.root.resetIntrinsicWidth()
        // Only delete and toggleRead are stored, because a completed swipe can only trigger those
        // two handlers; share and download work by tap only.
        val callbacks = handlers(card, item, actions, readAction)
        callbacks.delete = delete
        callbacks.toggleRead = toggleRead
        card.isSwipeEnabled = share != null || download != null ||
            delete != null || toggleRead != null
        // Closes both sides, so a side revealed during an earlier bind does not stay open on a
        // card that can no longer swipe.
        if (!card.isSwipeEnabled) {
            onAction()
            closeStart(item, readAction)
        }
    }

    /**
     * Returns the accessibility label for the action a tap performs, matching the icon chosen in
     * bind.
     */
    fun readToggleLabel(isRead: Boolean): Int =
        if (isRead) R.string.event_row_mark_unread_a11y else R.string.event_row_mark_read_a11y

    /** Closes the end-side actions revealed on [item]. */
    fun close(item: ListItemLayout, actions: IncludeEventRowSwipeActionsBinding) {
        // Uses the same state value as closeStart, but on the end-side actions root.
        item.setSwipeState(3, actions.root)
    }

    /** Closes the start-side read action revealed on [item]. */
    private fun closeStart(
        item: ListItemLayout,
        readAction: IncludeEventRowReadSwipeActionBinding,
    ) {
        item.setSwipeState(3, readAction.root)
    }

    private fun handlers(
        card: ListItemCardView,
        item: ListItemLayout,
        actions: IncludeEventRowSwipeActionsBinding,
        readAction: IncludeEventRowReadSwipeActionBinding,
    ): Handlers {
        // When the tag is already set, the card already has its callback, so returning early keeps
        // addSwipeCallback from registering a second one.
        val existing = card.getTag(R.id.layout_event_row_actions) as? Handlers
        if (existing != null) return existing
        val next = Handlers()
        card.setTag(R.id.layout_event_row_actions, next)
        card.addSwipeCallback(object : ListItemCardView.SwipeCallback() {
            override fun <T> onSwipeStateChanged(
                swipeState: Int,
                revealableListItem: T,
                revealGravity: Int,
            ) where T : View, T : RevealableListItem {
                // Only swipe state 5 runs the current handler of the swiped side.
                if (swipeState != 5) return
                // Compares by identity: the read action root runs toggleRead, and any other
                // revealed item runs delete.
                if (revealableListItem === readAction.root) {
                    next.toggleRead?.invoke()
                    closeStart(item, readAction)
                } else {
                    next.delete?.invoke()
                    close(item, actions)
                }
            }

            // Left empty because only state changes drive the actions.
            override fun onSwipe(swipeOffset: Int) {}
        })
        return next
    }

    /**
     * Mutable holder that the registered callback reads at swipe time, not at registration time.
     */
    private class Handlers {
        var delete: (() -> Unit)? = null
        var toggleRead: (() -> Unit)? = null
    }

    private fun bindRevealButton(
        button: MaterialButton,
        action: (() -> Unit)?,
        afterAction: () -> Unit,
    ) {
        // GONE rather than INVISIBLE, so hidden buttons take no room in the revealed area.
        button.visibility = if (action == null) View.GONE else View.VISIBLE
        if (action == null) {
            button.setOnClickListener(null)
            button.isClickable = false
            return
        }
        button.isClickable = true
        // The row closes first, then the handler runs.
        button.setOnClickListener {
            afterAction()
            action()
        }
    }
}
