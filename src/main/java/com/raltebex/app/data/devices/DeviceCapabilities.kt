package com.raltebex.app.data.devices

import kotlin.collections.LinkedHashSet

/**
 * Pure capability helpers. Gates read the device's declared `capabilities`
 * list rather than hardcoding a model name.
 */
object DeviceCapabilities {
    /**
     * Parse a raw `capabilities` JSON value (a list of strings) into the known
     * tokens, ignoring unknowns. Null or non-list input → empty set.
     */
    fun parse(raw: Any?): Set<String> {
        val list = raw as? List<*> ?: return emptySet()
        // Non-string elements are dropped silently, so a mixed list keeps only its strings.
        val tokens = list.filterIsInstance<String>()
        // LinkedHashSet keeps the tokens in their input order.
        val out = LinkedHashSet<String>()
        for (token in tokens) {
            // Unknown tokens are skipped; a repeated token is kept once, at its first position.
            if (token in DevicesContract.CAPABILITY_TOKENS) out.add(token)
        }
        return out
    }

    /**
     * The capabilities the device declares, via one device fetch.
     * Any non-success result → empty set.
     */
    suspend fun declared(devices: DevicesRepository, deviceId: String): Set<String> =
        when (val detail = devices.getDevice(deviceId)) {
            is DevicesResult.Success -> parse(detail.data.capabilities)
            else -> emptySet()
        }
}
