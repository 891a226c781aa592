package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store owner from the given producer. */
class SdRecordingsFragmentOwnerProducer2(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    /**
     * Calls the producer on every invoke and does not cache the returned owner.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
