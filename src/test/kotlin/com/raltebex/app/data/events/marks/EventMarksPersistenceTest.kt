/*
 * Exercises EventMarks persistence. Marks written through the app's instance are read back from a
 * second Room database opened on the same file. SD clip read state is also derived from cloud
 * events and from clips stored in the video cache.
 */
package com.raltebex.app.data.events.marks

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.auth.AuthTokens
import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.events.AppEvent
import com.raltebex.standin.host.HostRunner
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class EventMarksPersistenceTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        // Writes a token pair for user-1 directly, with no backend call, matching the user id that
        // the reopened instance is given.
        app.authContainer.tokenStore.write(AuthTokens("raltebex_app_a", "raltebex_refresh_r", userId = "user-1"))
    }

    /** A second database on the same file, as the next app start opens it. */
    private fun reopened(): EventMarks {
        val db = Room.databaseBuilder(app, EventMarksDatabase::class.java, EventMarksDatabase.FILE_NAME)
            .addMigrations(MIGRATION_1_2)
            .build()
        // The two-argument lambda always returns a transport failure and the next one returns an
        // empty map, so what is read back here does not depend on the network.
        return EventMarks(
            db.dao(),
            { "user-1" },
            { _, _ -> DevicesResult.TransportFailure(IllegalStateException("offline")) },
            { emptyMap() },
            CoroutineScope(Dispatchers.IO),
        )
    }

    @Test
    fun starsAndSdReadMarksSurviveReopening() = runBlocking {
        val star = StarKey("cam-a", "event:e1", "t1")
        // join waits for each write to finish before the database is reopened; without it, the
        // second instance could read before the rows land.
        app.eventMarks.setStar(listOf(star), starred = true).join()
        app.eventMarks.setSdRead("cam-a", listOf(SdClipRef("c1", "t5")), read = true).join()

        val marks = reopened()
        assertEquals(setOf(star), marks.stars().first())
        assertEquals(setOf("c1"), marks.sdReadClips("cam-a").first())
    }

    @Test
    fun onlyClipsOfReadCloudEventsCountAsRead() = runBlocking {
        // Of two events with SD clips, only e2 carries readAt, so only its clip c2 is reported as
        // read.
        app.eventMarks.recordCloudEvents(listOf(
            AppEvent(eventId = "e1", deviceId = "cam-a", sdClipId = "c1"),
            AppEvent(eventId = "e2", deviceId = "cam-a", sdClipId = "c2", readAt = "2026-12-17T08:00:00Z"),
        )).join()
        assertEquals(setOf("c2"), app.eventMarks.sdReadClips("cam-a").first())
    }

    @Test
    fun cachedClipsReadAsReadOnceAndUnreadingATakeClearsThem() = runBlocking {
        val download = File.createTempFile("clip", ".mp4", app.cacheDir).apply { writeBytes(ByteArray(8)) }
        // Storing a clip in the video cache is enough for sdReadClips to report it, with no
        // setSdRead call.
        app.videoCacheStore.storeSdClip(download, "cam-a", "c7", null, "t7", 0f)

        assertEquals(setOf("c7"), app.eventMarks.sdReadClips("cam-a").first())

        // Unreading with the same take t7 clears the mark, and the reopened database confirms the
        // cleared state was persisted.
        app.eventMarks.setSdRead("cam-a", listOf(SdClipRef("c7", "t7")), read = false).join()
        assertEquals(emptySet<String>(), reopened().sdReadClips("cam-a").first())
    }
}
