// Stand-in for androidx.recyclerview.selection (not served): the selected keys, the key provider, the details
// lookup and the storage strategy, with only the members the app calls.
package androidx.recyclerview.selection

import android.os.Bundle
import android.view.MotionEvent

open class Selection<K : Any> internal constructor() : Iterable<K> {
    internal val keys = LinkedHashSet<K>()
    fun contains(key: K?): Boolean = key != null && key in keys
    fun size(): Int = keys.size
    fun isEmpty(): Boolean = keys.isEmpty()
    override fun iterator(): Iterator<K> = keys.toList().iterator()
}

abstract class ItemKeyProvider<K : Any> protected constructor(@Suppress("UNUSED_PARAMETER") scope: Int) {
    abstract fun getKey(position: Int): K?
    abstract fun getPosition(key: K): Int

    companion object {
        const val SCOPE_MAPPED = 0
        const val SCOPE_CACHED = 1
    }
}

abstract class ItemDetailsLookup<K : Any> {
    abstract fun getItemDetails(e: MotionEvent): ItemDetails<K>?

    abstract class ItemDetails<K : Any> {
        abstract fun getPosition(): Int
        abstract fun getSelectionKey(): K?
        open fun inSelectionHotspot(e: MotionEvent): Boolean = false
    }
}

/** Saves a selection of string keys in a Bundle. */
abstract class StorageStrategy<K : Any> {
    internal abstract fun save(keys: Collection<K>, bundle: Bundle, name: String)
    internal abstract fun restore(bundle: Bundle, name: String): List<K>?

    companion object {
        fun createStringStorage(): StorageStrategy<String> = object : StorageStrategy<String>() {
            override fun save(keys: Collection<String>, bundle: Bundle, name: String) =
                bundle.putStringArrayList(name, ArrayList(keys))
            override fun restore(bundle: Bundle, name: String): List<String>? = bundle.getStringArrayList(name)
        }
    }
}
