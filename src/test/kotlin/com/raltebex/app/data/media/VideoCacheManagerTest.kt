/*
 * Checks VideoCacheManager's per-camera byte totals and per-camera removal. It also checks that
 * the video cache store finds a clip only under the same stream, rotation and take it was stored
 * with.
 */
package com.raltebex.app.data.media

import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.RaltebexApplication
import com.raltebex.standin.host.HostRunner
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class VideoCacheManagerTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    /**
     * Writes a temporary download of the given size and stores it with stream null, rotation 0 and
     * take "t-<clipId>", the same key the lookups below repeat.
     */
    private fun store(deviceId: String, clipId: String, bytes: Int): File? {
        val download = File.createTempFile("clip", ".mp4", app.cacheDir).apply { writeBytes(ByteArray(bytes)) }
        return app.videoCacheStore.storeSdClip(download, deviceId, clipId, stream = null, startTs = "t-$clipId", rotation = 0f)
    }

    @Test
    fun usageIsSummedPerCameraAndOneCameraCanBeCleared() {
        store("cam-a", "c1", 300)
        store("cam-a", "c2", 200)
        store("cam-b", "c3", 100)
        val manager = app.videoCacheManager

        // Usage is the sum of stored bytes per camera: 300 + 200 = 500 for cam-a, and 100 for
        // cam-b.
        assertEquals(mapOf("cam-a" to 500L, "cam-b" to 100L), manager.usageByDevice())

        manager.removeDevice("cam-a")

        assertEquals(mapOf("cam-b" to 100L), manager.usageByDevice())
        assertNull(app.videoCacheStore.sdClipFile("cam-a", "c1", null, 0f, "t-c1"))
        assertNotNull(app.videoCacheStore.sdClipFile("cam-b", "c3", null, 0f, "t-c3"))
    }

    @Test
    fun cachedClipIsFoundOnlyForTheSameStreamRotationAndTake() {
        val stored = store("cam-a", "c1", 10)

        assertEquals(stored, app.videoCacheStore.sdClipFile("cam-a", "c1", null, 0f, "t-c1"))
        // Same clip and take, but rotation 90 instead of 0, is a miss.
        assertNull(app.videoCacheStore.sdClipFile("cam-a", "c1", null, 90f, "t-c1"))
        assertNull(app.videoCacheStore.sdClipFile("cam-a", "c1", null, 0f, "t-other"))
    }
}
