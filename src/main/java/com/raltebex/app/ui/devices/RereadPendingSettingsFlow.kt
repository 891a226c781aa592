/*
 * Maps the upstream state flow to syncPollKey by wrapping each collection in
 * RereadPendingSettingsCollector; it adds no buffering or deduplication of its own.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** UI 상태를 sync 폴링 키([DetectionZonesUiState.syncPollKey])로 매핑하는 흐름. */
internal class RereadPendingSettingsFlow(
    private val upstream: Flow<DetectionZonesUiState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(RereadPendingSettingsCollector(collector))
    }
}
