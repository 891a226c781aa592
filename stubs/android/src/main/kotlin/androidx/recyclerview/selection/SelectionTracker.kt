// Stand-in for androidx.recyclerview.selection (not served): a selection tracker over a RecyclerView. A long press
// on an item selects it; while anything is selected a tap outside the item's selection hotspot toggles it. Changed
// rows are rebound with the SELECTION_CHANGED_MARKER payload and observers are told.
package androidx.recyclerview.selection

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

abstract class SelectionTracker<K : Any> {
    abstract fun hasSelection(): Boolean
    abstract fun getSelection(): Selection<K>
    abstract fun isSelected(key: K?): Boolean
    abstract fun select(key: K): Boolean
    abstract fun deselect(key: K): Boolean
    abstract fun clearSelection(): Boolean
    abstract fun setItemsSelected(keys: Iterable<K>, selected: Boolean): Boolean
    abstract fun addObserver(observer: SelectionObserver<K>)
    abstract fun onSaveInstanceState(state: Bundle)
    abstract fun onRestoreInstanceState(state: Bundle?)

    abstract class SelectionObserver<K> {
        open fun onItemStateChanged(key: K, selected: Boolean) {}
        open fun onSelectionChanged() {}
        open fun onSelectionRestored() {}
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean
        abstract fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean
        abstract fun canSelectMultiple(): Boolean
    }

    class Builder<K : Any>(
        private val selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        private val storage: StorageStrategy<K>,
    ) {
        private var predicate: SelectionPredicate<K> = SelectionPredicates.createSelectAnything()

        fun withSelectionPredicate(predicate: SelectionPredicate<K>) = apply { this.predicate = predicate }

        fun build(): SelectionTracker<K> =
            DefaultTracker(selectionId, recyclerView, keyProvider, detailsLookup, storage, predicate)
    }

    companion object {
        const val SELECTION_CHANGED_MARKER = "Selection-Changed"
    }
}

object SelectionPredicates {
    fun <K : Any> createSelectAnything(): SelectionTracker.SelectionPredicate<K> =
        object : SelectionTracker.SelectionPredicate<K>() {
            override fun canSetStateForKey(key: K, nextState: Boolean) = true
            override fun canSetStateAtPosition(position: Int, nextState: Boolean) = true
            override fun canSelectMultiple() = true
        }
}

private class DefaultTracker<K : Any>(
    private val selectionId: String,
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<K>,
    private val detailsLookup: ItemDetailsLookup<K>,
    private val storage: StorageStrategy<K>,
    private val predicate: SelectionTracker.SelectionPredicate<K>,
) : SelectionTracker<K>() {
    private val selection = Selection<K>()
    private val observers = mutableListOf<SelectionObserver<K>>()

    init {
        val gestures = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                val key = detailsLookup.getItemDetails(e)?.getSelectionKey() ?: return
                if (!isSelected(key)) select(key)
            }

            // Unlike the library's touch handling, where a tap in the selection hotspot selects
            // the item even when nothing is selected and a tap toggles the item whenever a
            // selection exists, this stub ignores taps while nothing is selected and never toggles
            // on a hotspot tap.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (!hasSelection()) return false
                val details = detailsLookup.getItemDetails(e) ?: return false
                // A tap on the hotspot (the row's checkbox) is left to the row's own click handling.
                if (details.inSelectionHotspot(e)) return false
                val key = details.getSelectionKey() ?: return false
                return if (isSelected(key)) deselect(key) else select(key)
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // Touches are only watched here and never consumed, so unlike the library there is no
            // drag across rows after a long press to extend the selection.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestures.onTouchEvent(e)
                return false
            }
        })
    }

    override fun hasSelection() = !selection.isEmpty()
    override fun getSelection() = selection
    override fun isSelected(key: K?) = selection.contains(key)

    override fun select(key: K): Boolean {
        if (key in selection.keys || !predicate.canSetStateForKey(key, true)) return false
        if (!predicate.canSelectMultiple()) selection.keys.toList().forEach { change(it, false) }
        change(key, true)
        changed()
        return true
    }

    override fun deselect(key: K): Boolean {
        if (key !in selection.keys || !predicate.canSetStateForKey(key, false)) return false
        change(key, false)
        changed()
        return true
    }

    override fun clearSelection(): Boolean {
        if (selection.isEmpty()) return false
        selection.keys.toList().forEach { change(it, false) }
        changed()
        return true
    }

    override fun setItemsSelected(keys: Iterable<K>, selected: Boolean): Boolean {
        var any = false
        for (key in keys) {
            if ((key in selection.keys) == selected || !predicate.canSetStateForKey(key, selected)) continue
            change(key, selected)
            any = true
        }
        if (any) changed()
        return any
    }

    override fun addObserver(observer: SelectionObserver<K>) {
        observers += observer
    }

    override fun onSaveInstanceState(state: Bundle) {
        if (!selection.isEmpty()) storage.save(selection.keys, state, bundleKey())
    }

    override fun onRestoreInstanceState(state: Bundle?) {
        val keys = state?.let { storage.restore(it, bundleKey()) } ?: return
        selection.keys += keys
        observers.forEach { it.onSelectionRestored() }
    }

    private fun bundleKey() = "androidx.recyclerview.selection:$selectionId"

    private fun change(key: K, selected: Boolean) {
        if (selected) selection.keys += key else selection.keys -= key
        val position = keyProvider.getPosition(key)
        if (position >= 0) recyclerView.adapter?.notifyItemChanged(position, SELECTION_CHANGED_MARKER)
        observers.forEach { it.onItemStateChanged(key, selected) }
    }

    private fun changed() = observers.forEach { it.onSelectionChanged() }
}
