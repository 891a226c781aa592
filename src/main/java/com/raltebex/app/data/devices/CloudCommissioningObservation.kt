/*
 * Tracks a fail-safe deadline against an injected elapsed-time clock, with a mutable flag for
 * whether the baseline SSID was seen.
 */
package com.raltebex.app.data.devices

class CloudCommissioningObservation(
    val baselineSsid: ByteArray,
    val failSafeExpiresAtElapsedMs: Long,
    val elapsedRealtime: () -> Long,
    val complete: suspend () -> DevicesResult<CommissioningCommandOutcome>,
) {
    var sawBaselineSsid: Boolean = false

    /**
     * Counts as expired once the clock reaches the deadline, equality included.
     */
    fun failSafeExpired(): Boolean = elapsedRealtime() >= failSafeExpiresAtElapsedMs
}
