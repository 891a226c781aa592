package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Delegates to the producer of the ViewModel store owner.
 */
class ViewModelsOwnerSupplier(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    /**
     * Calls the producer on every invocation; nothing is cached here.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
