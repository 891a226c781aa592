/*
 * Returns the view model store of a lazily resolved owner.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

/** The owner's view model store. */
class SdRecordingsFragmentViewModelStore8(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    /**
     * The first call resolves the lazy owner; later calls reuse it.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
