package com.raltebex.app.data.devices

import kotlinx.coroutines.delay

/**
 * Command-status poller with capped exponential backoff. Waits
 * `1s → 2s → 3s → 3s …` between checks, and [awaitTerminal] stops once the
 * status says polling should stop or on the first non-success result. The
 * wait is injectable.
 */
class DeviceCommandStatusPoller(
    private val repository: DeviceCommandsRepository,
    private val wait: suspend (Long) -> Unit = { delay(it) },
) {
    /**
     * Poll until the status reports that polling should stop, or until the
     * first non-success result, and return that result.
     */
    suspend fun awaitTerminal(deviceId: String, commandId: String): DevicesResult<CommandStatusResponse> {
        var backoff = DeviceCommandsContract.POLL_FIRST_DELAY_MS
        // First check follows the first backoff wait.
        wait(backoff)
        // There is no attempt limit. The loop ends only on a stop flag or a non-success result.
        while (true) {
            when (val polled = repository.commandStatus(deviceId, commandId)) {
                is DevicesResult.Success -> {
                    val status = polled.data
                    if (status.pollingShouldStop) return polled
                    // Doubling is capped at 3000 ms: waits go 1000, then 2000, then 4000 clamped
                    // to 3000, and 3000 after that.
                    backoff = (backoff * DeviceCommandsContract.POLL_BACKOFF_FACTOR).coerceAtMost(DeviceCommandsContract.POLL_MAX_DELAY_MS)
                    wait(backoff)
                }
                else -> return polled
            }
        }
    }
}
