/*
 * Waits for a device's settings to leave the "pending" state by interleaving online checks through
 * DevicesRepository.getDevice with the caller's read. The device must be online on two checks one
 * wait apart before the first read, and each pending read is followed by a wait, another online
 * check and a new read. A failure from either source is returned as is, and a device that is not
 * online ends the wait with null data; the injected wait replaces the coroutine delay.
 */
package com.raltebex.app.data.devices

import kotlinx.coroutines.delay

class SettingsSyncPoller(
    private val devices: DevicesRepository,
    private val wait: suspend (Long) -> Unit = { delay(it) },
) {
    // Polls with a growing delay while the device stays online until no status is "pending";
    // yields null data as soon as the device is not online.
    suspend fun <T> awaitSettled(
        deviceId: String,
        read: suspend () -> DevicesResult<T>,
        statuses: (T) -> List<String>,
        onDevice: (AppDeviceDetail) -> Unit,
        onPending: (T) -> Unit,
    ): DevicesResult<T?> {
            var delayMs = 1000L
            val initial = awaitSettledOnline(deviceId, onDevice)
            when (initial) {
                is DevicesResult.Success -> if (!initial.data) return DevicesResult.Success(null)
                is DevicesResult.ApiFailure -> return initial
                is DevicesResult.TransportFailure -> return initial
                is DevicesResult.DecodeFailure -> return initial
            }
            wait(delayMs)
            val reconfirmed = awaitSettledOnline(deviceId, onDevice)
            when (reconfirmed) {
                is DevicesResult.Success -> if (!reconfirmed.data) return DevicesResult.Success(null)
                is DevicesResult.ApiFailure -> return reconfirmed
                is DevicesResult.TransportFailure -> return reconfirmed
                is DevicesResult.DecodeFailure -> return reconfirmed
            }
            var current = read()
            while (true) {
                val data = when (current) {
                    is DevicesResult.Success -> current.data
                    is DevicesResult.ApiFailure -> return current
                    is DevicesResult.TransportFailure -> return current
                    is DevicesResult.DecodeFailure -> return current
                }
                // A status list with no "pending" entry, including an empty list, counts as
                // settled.
                val settled = "pending" !in statuses(data)
                if (settled) return DevicesResult.Success(data)
                onPending(data)
                // Starting from 1000 ms, the waits after pending reads go 2000, then 3000 (4000
                // capped), then 3000 for every later one.
                delayMs = (delayMs * 2).coerceAtMost(3000L)
                wait(delayMs)
                // Online is rechecked after every wait, so a device that went offline ends polling
                // with Success(null) before another read.
                val stillOnline = awaitSettledOnline(deviceId, onDevice)
                when (stillOnline) {
                    is DevicesResult.Success -> if (!stillOnline.data) return DevicesResult.Success(null)
                    is DevicesResult.ApiFailure -> return stillOnline
                    is DevicesResult.TransportFailure -> return stillOnline
                    is DevicesResult.DecodeFailure -> return stillOnline
                }
                current = read()
            }
    }

    private suspend fun awaitSettledOnline(deviceId: String, onDevice: (AppDeviceDetail) -> Unit): DevicesResult<Boolean> =
        when (val result = devices.getDevice(deviceId)) {
            is DevicesResult.Success -> {
                onDevice(result.data)
                // onDevice sees every fetched device, offline ones included; only the exact string
                // "ONLINE" counts as online.
                DevicesResult.Success(result.data.onlineState == "ONLINE")
            }
            is DevicesResult.ApiFailure -> result
            is DevicesResult.TransportFailure -> result
            is DevicesResult.DecodeFailure -> result
        }
}
