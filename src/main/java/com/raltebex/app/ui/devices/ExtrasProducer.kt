/*
 * Produces CreationExtras for ViewModel creation by taking the first available of three sources.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

internal class ExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A caller-supplied producer wins when it exists and returns non-null, and then the lazy
        // owner is never read.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerLazy.value
        val hasDefaultFactory: HasDefaultViewModelProviderFactory? =
            owner as? HasDefaultViewModelProviderFactory
        // Otherwise the owner's default extras are used, and an owner without a default factory
        // gets CreationExtras.Empty.
        return hasDefaultFactory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
