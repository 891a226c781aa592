/*
 * Function object that calls the wrapped owner producer anew on each invocation, keeping no
 * result.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModelStoreOwner

private class StoreOwnerSupplier(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
