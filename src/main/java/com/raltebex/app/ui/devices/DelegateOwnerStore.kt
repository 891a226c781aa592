/*
 * Supplies the ViewModelStore of a lazily resolved owner, resolving that owner on the first
 * invocation.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class DelegateOwnerStore(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        ownerDelegate.value.viewModelStore
}
