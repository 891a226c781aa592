/*
 * Models the possible results of moving a device between networks as a closed set of cases, so
 * callers can handle each case exhaustively. Every case except Expired always carries the device
 * detail.
 */
package com.raltebex.app.data.devices

sealed class NetworkTransitionOutcome {
    data class Commissioned(
        val device: AppDeviceDetail,
        val outcome: CommissioningCommandOutcome
    ) : NetworkTransitionOutcome()

    data class Succeeded(val device: AppDeviceDetail) : NetworkTransitionOutcome()

    data class Failed(
        val device: AppDeviceDetail,
        val commandStatus: CommandStatusResponse?
    ) : NetworkTransitionOutcome()

    /**
     * The command status is required here, but the device defaults to null, so an expired command
     * can be reported without any device detail.
     */
    data class Expired(
        val commandStatus: CommandStatusResponse,
        val device: AppDeviceDetail? = null
    ) : NetworkTransitionOutcome()

    data class Unavailable(val device: AppDeviceDetail) : NetworkTransitionOutcome()
}
