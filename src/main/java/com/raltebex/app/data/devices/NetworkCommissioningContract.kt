package com.raltebex.app.data.devices

import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import kotlin.text.Charsets

object NetworkCommissioningContract {
    const val CAPABILITY = "network_commissioning"
    const val DEFAULT_FAIL_SAFE_EXPIRY_SECONDS = 60

    fun isSupported(capabilities: Any?): Boolean =
        DeviceCapabilities.parse(capabilities).contains(CAPABILITY)

    /** SSID hex is capped at 64 chars and must contain valid lowercase hex pairs. */
    fun ssidBytes(hex: String?): ByteArray? {
        // Odd lengths are rejected because each byte needs a pair, and 64 chars caps the result at
        // 32 bytes.
        if (hex == null || hex.length > 64 || hex.length % 2 != 0) return null
        for (ch in hex) {
            // Uppercase is rejected even though toInt(radix = 16) would accept it.
            val valid = ch in '0'..'9' || ch in 'a'..'f'
            if (!valid) return null
        }

        // Example: "0aff" gives [0x0a, 0xff]; toByte wraps 255 to -1.
        return ByteArray(hex.length / 2) { index ->
            hex.substring(index * 2, index * 2 + 2).toInt(radix = 16).toByte()
        }
    }

    /**
     * Decodes SSID bytes as strict UTF-8; returns null for empty, malformed or
     * unmappable input.
     */
    fun ssidText(hex: String?): String? {
        val bytes = ssidBytes(hex) ?: return null
        // An empty SSID gives null, not "".
        if (bytes.isEmpty()) return null
        return try {
            // REPORT makes bad bytes throw instead of being replaced with U+FFFD.
            Charsets.UTF_8
                .newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes))
                .toString()
        } catch (e: CharacterCodingException) {
            null
        }
    }

    /**
     * Equality succeeds only through the exact device-asserted SSID hex, compared
     * byte for byte, while the device reports a connected wifi uplink.
     */
    fun targetVerified(
        submittedSsid: ByteArray?,
        facts: CommissioningTargetFacts?,
    ): Boolean {
        // connected must be exactly true; null counts as not connected.
        if (submittedSsid == null || facts == null || facts.connected != true || facts.activeUplink != "wifi") {
            return false
        }
        // The device value passes the same format check, so a malformed one fails verification.
        val actual = ssidBytes(facts.ssidHex) ?: return false
        return actual.contentEquals(submittedSsid)
    }
}
