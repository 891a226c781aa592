package com.raltebex.app.ui.events

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Creation extras for the detail fragment's view model: the explicit producer's
 * extras first, then the owner's defaults, else empty extras.
 */
internal class EventDetailFragmentCreationExtras(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    /**
     * A producer that returns null falls through to the owner's defaults instead of ending the
     * lookup.
     */
    override fun invoke(): CreationExtras {
        extrasProducer?.let { producer -> producer()?.let { return it } }
        // The owner is resolved only when the producer gives nothing.
        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
