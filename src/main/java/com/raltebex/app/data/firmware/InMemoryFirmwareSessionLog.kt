/*
 * Remembers in a memory-only set which devices had a firmware submission; repeats collapse to one
 * entry, and the shared processWide instance forgets all when the process ends.
 */
package com.raltebex.app.data.firmware

class InMemoryFirmwareSessionLog : FirmwareSessionLog {
    private val deviceIds = mutableSetOf<String>()

    override fun markSubmitted(deviceId: String) {
        deviceIds += deviceId
    }

    override fun hasSubmittedInThisSession(deviceId: String): Boolean = deviceId in deviceIds

    companion object {
        val processWide = InMemoryFirmwareSessionLog()
    }
}
