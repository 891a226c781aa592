/*
 * Runs network commissioning against a device through the devices and settings repositories and
 * the command status poller. completeIfVerified gets target facts, checks them against the
 * submitted SSID and a caller claim, and only then calls sendComplete. sendComplete and
 * armFailSafe both queue a command and then poll it to a terminal status. Any repository or poller
 * failure is returned unchanged.
 */
package com.raltebex.app.data.devices

/**
 * Driver for network commissioning.
 *
 * The device's target facts must verify against the submitted SSID before the
 * complete command is sent.
 */
class NetworkCommissioning(
    private val devices: DevicesRepository,
    private val settings: DeviceSettingsRepository,
    private val commands: DeviceCommandStatusPoller,
) {
    /**
     * Loads the full device detail and reduces it to commissioning facts. The success value is
     * null when the device's capabilities do not support commissioning.
     */
    suspend fun readTargetFacts(deviceId: String): DevicesResult<CommissioningTargetFacts?> =
        when (val read = devices.getDevice(deviceId)) {
            is DevicesResult.Success -> DevicesResult.Success(read.data.commissioningTargetFacts())
            is DevicesResult.ApiFailure -> read
            is DevicesResult.TransportFailure -> read
            is DevicesResult.DecodeFailure -> read
        }

    /**
     * After [readTargetFacts]/[NetworkCommissioningContract.targetVerified], send the complete
     * command and wait for its terminal status.
     */
    suspend fun sendComplete(
        deviceId: String,
        tokenId: String,
    ): DevicesResult<CommissioningCommandOutcome> {
        val queued = settings.networkCommissioningComplete(deviceId, tokenId)
        val accepted = when (queued) {
            is DevicesResult.Success -> queued.data
            is DevicesResult.ApiFailure -> return queued
            is DevicesResult.TransportFailure -> return queued
            is DevicesResult.DecodeFailure -> return queued
        }
        // A queued response without a command id cannot be polled, so it is reported as a success
        // with an UNKNOWN outcome rather than as a failure.
        val commandId = accepted.commandId
            ?: return DevicesResult.Success(CommissioningCommandOutcome.UNKNOWN)
        // commissioningOutcome maps a polled response that is not marked terminal to UNKNOWN.
        val terminal = commands.awaitTerminal(deviceId, commandId)
        return when (terminal) {
            is DevicesResult.Success -> DevicesResult.Success(terminal.data.commissioningOutcome())
            is DevicesResult.ApiFailure -> terminal
            is DevicesResult.TransportFailure -> terminal
            is DevicesResult.DecodeFailure -> terminal
        }
    }

    /** Arms the network fail-safe (60) and waits for the command to settle. */
    suspend fun armFailSafe(
        deviceId: String,
        tokenId: String,
    ): DevicesResult<CommandStatusResponse?> {
        val queued = settings.networkFailSafeArm(deviceId, tokenId, expirySeconds = NetworkCommissioningContract.DEFAULT_FAIL_SAFE_EXPIRY_SECONDS)
        val accepted = when (queued) {
            is DevicesResult.Success -> queued.data
            is DevicesResult.ApiFailure -> return queued
            is DevicesResult.TransportFailure -> return queued
            is DevicesResult.DecodeFailure -> return queued
        }
        // A missing command id skips polling and gives a null response.
        val commandId = accepted.commandId ?: return DevicesResult.Success(null)
        return commands.awaitTerminal(deviceId, commandId)
    }

    /**
     * Passing reported skips the device read. A failed check returns NotVerified as a success, not
     * as an error.
     */
    suspend fun completeIfVerified(
        deviceId: String,
        tokenId: String,
        submittedSsid: ByteArray,
        reported: CommissioningTargetFacts? = null,
        claim: () -> Boolean = { true },
    ): DevicesResult<CommissioningCompletion> {
        val facts = reported ?: when (val read = readTargetFacts(deviceId)) {
            is DevicesResult.Success -> read.data
            is DevicesResult.ApiFailure -> return read
            is DevicesResult.TransportFailure -> return read
            is DevicesResult.DecodeFailure -> return read
        }
        // Because || short-circuits, claim runs only after targetVerified passes. It never runs
        // for unverified facts.
        if (!NetworkCommissioningContract.targetVerified(submittedSsid, facts) || !claim()) {
            return DevicesResult.Success(CommissioningCompletion.NotVerified)
        }
        return when (val first = sendComplete(deviceId, tokenId)) {
            is DevicesResult.Success -> DevicesResult.Success(CommissioningCompletion.Sent(first.data))
            is DevicesResult.ApiFailure -> first
            is DevicesResult.TransportFailure -> first
            is DevicesResult.DecodeFailure -> first
        }
    }
}

/**
 * Only terminal == true with status exactly SUCCEEDED or FAILED gives a definite outcome. For
 * example, terminal=null with status SUCCEEDED gives UNKNOWN.
 */
fun CommandStatusResponse.commissioningOutcome(): CommissioningCommandOutcome = when {
    terminal == true && status == "SUCCEEDED" -> CommissioningCommandOutcome.SUCCEEDED
    terminal == true && status == "FAILED" -> CommissioningCommandOutcome.FAILED
    else -> CommissioningCommandOutcome.UNKNOWN
}

fun AppDeviceDetail.commissioningTargetFacts(): CommissioningTargetFacts? =
    if (NetworkCommissioningContract.isSupported(capabilities)) {
        // A missing wifi block leaves the SSID and connection facts null, while activeUplink is
        // still passed through.
        CommissioningTargetFacts(wifi?.ssidHex, wifi?.connected, activeUplink)
    } else {
        null
    }
