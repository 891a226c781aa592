/*
 * Supplies view-model creation extras: the passed producer's non-null result, otherwise the
 * defaults of the lazily resolved store owner.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class DefaultOwnerExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: defaultOwnerExtras(owner.value)
    }
}

/**
 * Only owners implementing HasDefaultViewModelProviderFactory carry default extras; any other
 * owner yields CreationExtras.Empty.
 */
private fun defaultOwnerExtras(storeOwner: ViewModelStoreOwner): CreationExtras {
    return if (storeOwner is HasDefaultViewModelProviderFactory) {
        storeOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
}
