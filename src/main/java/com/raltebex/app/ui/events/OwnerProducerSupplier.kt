/*
 * Wraps an owner-producing lambda as a function object; every call runs the producer again,
 * caching nothing.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModelStoreOwner

private class OwnerProducerSupplier(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
