/*
 * Flow collector that decodes each RenderContextEntity's JSON through the owning cache's context
 * adapter and emits the result to the wrapped collector.
 */
package com.raltebex.app.data.events.listcache

import com.raltebex.app.data.events.listcache.EventListCache.RenderContext

// Decodes each stored render context; unreadable JSON yields null.
class RenderContextMapCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<RenderContext?>,
    private val outer: EventListCache,
) : kotlinx.coroutines.flow.FlowCollector<RenderContextEntity?> {
    override suspend fun emit(value: RenderContextEntity?) {
        downstream.emit(
            value?.let {
                // A null entity and a failed decode both emit null, so downstream cannot tell them
                // apart.
                runCatching {
                    with(outer) {
                        contextAdapter.fromJson(it.json)
                    }
                }.getOrNull()
            },
        )
    }
}
