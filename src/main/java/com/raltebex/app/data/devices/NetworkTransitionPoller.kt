/*
 * Polls a device and one of its commands until the device's network transition reaches an end
 * state, and maps that state to a NetworkTransitionOutcome. Each round waits, reads the command
 * status, then reads the device detail. Any non-success result from either repository is returned
 * unchanged and ends polling. With a commissioning observation, the target network must be
 * verified and the commissioning completed; without one, a succeeded transition is enough. The
 * pause is a constructor parameter that defaults to coroutine delay.
 */
package com.raltebex.app.data.devices

import kotlinx.coroutines.delay

class NetworkTransitionPoller(
    private val devices: DevicesRepository,
    private val commands: DeviceCommandsRepository,
    private val wait: suspend (Long) -> Unit = { delay(it) },
) {
    suspend fun awaitTerminal(
        deviceId: String,
        commandId: String,
        commissioning: CloudCommissioningObservation? = null,
    ): DevicesResult<NetworkTransitionOutcome> {
        // The first wait is 1 s. After each successful device read the pause doubles, capped at 3
        // s, giving 1000, 2000, 3000, 3000 ms.
        var delayMs = 1_000L
        wait(delayMs)
        var latestCommand = when (val command = commands.commandStatus(deviceId, commandId)) {
            is DevicesResult.Success -> command.data
            is DevicesResult.ApiFailure,
            is DevicesResult.TransportFailure,
            is DevicesResult.DecodeFailure -> return command
        }
        while (true) {
            when (val detail = devices.getDevice(deviceId)) {
                is DevicesResult.Success -> {
                    val latestDevice = detail.data
                    val transition = latestDevice.networkTransition
                    // Failure is checked before commissioning and expiry, so a failed transition
                    // wins even if the target is already verified.
                    if (transition?.status == "failed") {
                        return DevicesResult.Success(
                            NetworkTransitionOutcome.Failed(latestDevice, latestCommand),
                        )
                    }
                    // Set to false only when a commissioning transition has succeeded off
                    // cellular, so neither expiry flag can end polling while verification is still
                    // pending.
                    var checkExpiry = true
                    when {
                        commissioning != null -> {
                            val target = latestDevice.commissioningTargetFacts()
                            // complete() runs only after the target is verified; a failure from it
                            // is returned instead of an outcome.
                            if (NetworkCommissioningContract.targetVerified(commissioning.baselineSsid, target)) {
                                return when (val verified = commissioning.complete()) {
                                    is DevicesResult.Success ->
                                        DevicesResult.Success(
                                            NetworkTransitionOutcome.Commissioned(latestDevice, verified.data),
                                        )
                                    is DevicesResult.ApiFailure,
                                    is DevicesResult.TransportFailure,
                                    is DevicesResult.DecodeFailure -> verified
                                }
                            }
                            // Records whether the device was seen on the baseline SSID. A later
                            // unverified, different SSID ends polling as Unavailable, while a null
                            // decoded SSID skips this check.
                            val targetSsid = NetworkCommissioningContract.ssidBytes(target?.ssidHex)
                            if (targetSsid != null) {
                                if (targetSsid.contentEquals(commissioning.baselineSsid)) {
                                    commissioning.sawBaselineSsid = true
                                } else if (commissioning.sawBaselineSsid) {
                                    return DevicesResult.Success(NetworkTransitionOutcome.Unavailable(latestDevice))
                                }
                            }
                            if (transition?.status == "succeeded") {
                                // A succeeded transition that lands on cellular, or one whose
                                // fail-safe has expired, cannot be verified anymore.
                                if (latestDevice.activeUplink == "cellular" || commissioning.failSafeExpired()) {
                                    return DevicesResult.Success(NetworkTransitionOutcome.Unavailable(latestDevice))
                                }
                                // Transition succeeded off cellular; keep polling until the target is verified.
                                checkExpiry = false
                            }
                        }
                        transition?.status == "succeeded" ->
                            return DevicesResult.Success(
                                NetworkTransitionOutcome.Succeeded(latestDevice),
                            )
                    }
                    if (checkExpiry) {
                        // Transition expiry is checked before command expiry, so Unavailable takes
                        // precedence over Expired when both are set.
                        if (transition?.expired == true) {
                            return DevicesResult.Success(NetworkTransitionOutcome.Unavailable(latestDevice))
                        }
                        if (latestCommand.expired == true) {
                            return DevicesResult.Success(
                                NetworkTransitionOutcome.Expired(latestCommand, latestDevice),
                            )
                        }
                    }
                    delayMs = (delayMs * 2).coerceAtMost(3_000L)
                }
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure -> return detail
            }
            wait(delayMs)
            // The command is refreshed after every pause, so each outcome carries the command
            // state from the same round.
            latestCommand = when (val command = commands.commandStatus(deviceId, commandId)) {
                is DevicesResult.Success -> command.data
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure -> return command
            }
        }
    }
}
