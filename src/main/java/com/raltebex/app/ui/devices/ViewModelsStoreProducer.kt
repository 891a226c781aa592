/*
 * Returns the owner's ViewModelStore; the Lazy creates the owner on the first invoke and reuses it
 * after that.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
