package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store owner from the given producer. */
class SdRecordingsFragmentOwnerProducer7(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    /**
     * Delegates straight to the producer on each call, with no caching here.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
