/*
 * Cold flow that maps last viewed SD selections for one user and device to SdSnapshot values. Each
 * collect call collects the source through a new SdLastSnapshotMapCollector.
 */
package com.raltebex.app.data.events.listcache

import com.raltebex.app.data.events.listcache.EventListCache.SdSnapshot
import kotlinx.coroutines.flow.Flow

class SdLastSnapshotMapFlow(
    private val source: Flow<SdLastViewEntity?>,
    private val outer: EventListCache,
    private val user: String,
    private val deviceId: String,
) : Flow<SdSnapshot?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<SdSnapshot?>) {
        source.collect(
            SdLastSnapshotMapCollector(collector, outer, user, deviceId),
        )
    }
}
