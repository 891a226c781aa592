package com.raltebex.app.data.media

import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import com.raltebex.app.ui.devices.ThumbnailDiskCache

/**
 * SD 캐시와 썸네일 디스크 캐시가 차지하는 용량을 장치별로 합산하고,
 * 기기별 또는 전체 캐시를 일괄 삭제한다.
 */
class VideoCacheManager(
    private val sd: VideoCacheStore,
) {

    /** 장치ID → SD 캐시와 썸네일 캐시 바이트 수의 합. (바이트 0인 장치는 제외) */
    fun usageByDevice(): Map<String, Long> {
        val sdBytes = sd.sdUsageByDevice()
        val thumbBytes = ThumbnailDiskCache.deviceIdsOnDisk()
            .associateWith { deviceId -> ThumbnailDiskCache.usageBytes(deviceId) }
        // Uses the union of both key sets, so a device with only SD or only thumbnail data still
        // appears. For example, SD 300 plus thumbnails 200 gives 500.
        val merged = (sdBytes.keys + thumbBytes.keys).associateWith { id ->
            (sdBytes[id] ?: 0L) + (thumbBytes[id] ?: 0L)
        }
        return merged.filterValues { it > 0L }
    }

    /** 해당 장치의 SD 캐시와 썸네일 캐시 삭제. */
    fun removeDevice(deviceId: String) {
        sd.removeDevice(deviceId)
        ThumbnailDiskCache.removeDevice(deviceId)
    }

    /** 모든 장치의 SD 캐시와 썸네일 캐시를 삭제하고 썸네일 메모리 캐시를 비운다. */
    fun removeAll() {
        sd.removeAll()
        // Clears the in-memory thumbnails too, which removeDevice does not.
        ThumbnailDiskCache.deviceIdsOnDisk().forEach { ThumbnailDiskCache.removeDevice(it) }
        DeviceThumbnailLoader.clearMemory()
    }

    /** `notIn`에 없는 장치의 캐시 정리 — SD+썸네일 디스크 기준. */
    fun removeDevices(notIn: Set<String>) {
        // Draws on both sources, so a device cached in only one of them is still removed.
        val diskIds = sd.deviceIdsOnDisk() + ThumbnailDiskCache.deviceIdsOnDisk()
        diskIds.filter { it !in notIn }.forEach { removeDevice(it) }
    }
}
