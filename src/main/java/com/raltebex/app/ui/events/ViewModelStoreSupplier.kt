/*
 * Reads the store through the lazy owner, so the owner is only resolved once this supplier is
 * invoked.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

private class ViewModelStoreSupplier(
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
