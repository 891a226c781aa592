/*
 * Wraps an owner-producing function as a function-type class, calling it anew on every invoke
 * without caching.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducerAdapter(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
