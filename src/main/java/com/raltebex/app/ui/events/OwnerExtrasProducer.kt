/*
 * Supplies view-model creation extras: the passed producer's non-null result, otherwise the
 * defaults of the lazily resolved store owner.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: extras(owner.value)
    }
}

/**
 * Only owners implementing HasDefaultViewModelProviderFactory carry default extras; any other
 * owner yields CreationExtras.Empty.
 */
private fun extras(storeOwner: ViewModelStoreOwner): CreationExtras {
    return if (storeOwner is HasDefaultViewModelProviderFactory) {
        storeOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
}
