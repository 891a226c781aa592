/*
 * Delegates each invocation to the wrapped producer, so the owner is looked up every time.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerFromProducerAlt(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
