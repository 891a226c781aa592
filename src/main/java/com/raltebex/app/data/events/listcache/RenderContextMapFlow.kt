/*
 * Cold flow that maps stored render context rows to decoded RenderContext values. Each collect
 * call collects the source again through a new RenderContextMapCollector.
 */
package com.raltebex.app.data.events.listcache

import com.raltebex.app.data.events.listcache.EventListCache.RenderContext
import kotlinx.coroutines.flow.Flow

class RenderContextMapFlow(
    private val source: Flow<RenderContextEntity?>,
    private val outer: EventListCache,
) : Flow<RenderContext?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<RenderContext?>) {
        source.collect(RenderContextMapCollector(collector, outer))
    }
}
