/*
 * Forwards only each state's syncPollKey to the downstream collector and drops the rest of the
 * state.
 */
package com.raltebex.app.ui.devices

import kotlinx.coroutines.flow.FlowCollector

internal class RereadPendingSettingsCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<DetectionZonesUiState> {
    override suspend fun emit(value: DetectionZonesUiState) {
        downstream.emit(value.syncPollKey)
    }
}
