/*
 * Supplies the CreationExtras used to build a view model: a non-null result from the optional
 * producer wins, otherwise the owner's default extras, otherwise CreationExtras.Empty.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class DeviceSettingsViewModelsExtrasFromOwner4(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasProducerExtras = extrasProducer?.invoke()
        if (extrasProducerExtras != null) return extrasProducerExtras

        // The owner is read only when the producer is absent or returns null, so the Lazy is not
        // forced in that case.
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
