/*
 * Delegates to the given owner lambda on every call; no owner is cached here.
 */
package com.raltebex.app.ui.events

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
