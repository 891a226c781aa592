/*
 * Picks CreationExtras in order: the caller's producer if one is given and it returns non-null,
 * then the owner's default extras, then CreationExtras.Empty.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelsExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasCandidate = extrasProducer?.invoke()
        // The lazy owner is read only after this return, so extras from the caller never force it
        // to resolve.
        if (extrasCandidate != null) return extrasCandidate

        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
