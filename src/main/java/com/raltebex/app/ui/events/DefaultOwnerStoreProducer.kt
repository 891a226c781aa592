/*
 * Returns the lazily resolved owner's view-model store; the first call forces the lazy, later
 * calls reuse it.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class DefaultOwnerStoreProducer(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
