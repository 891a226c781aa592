/*
 * Wraps an owner producer, calling it afresh on each invocation without caching.
 */
package com.raltebex.app.ui.devices

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerFromProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
