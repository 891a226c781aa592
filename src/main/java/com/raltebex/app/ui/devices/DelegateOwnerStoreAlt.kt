/*
 * Returns the store of the owner behind the Lazy, forcing its initialization when first called.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class DelegateOwnerStoreAlt(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        ownerDelegate.value.viewModelStore
}
