package com.raltebex.app.liveview

import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.signIn
import com.raltebex.app.webrtc.LiveViewMediaEngine
import com.raltebex.app.webrtc.LiveViewVideoRenderer
import com.raltebex.app.webrtc.PlayerDisplayRotationSink
import com.raltebex.standin.host.HostRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.webrtc.SurfaceViewRenderer

@RunWith(HostRunner::class)
class LiveViewSessionTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() = app.signIn()

    @Test
    fun liveViewWatchesOnceTheCameraPeerConnectsAndAFrameIsRendered() = runBlocking {
        val devices = app.devicesContainer
        // Joined as the live screen joins it: the engine's factory on a two-way-audio connection, the renderer
        // reporting the first frame, the remote video reaching the renderer through the rotation sink.
        val engine = checkNotNull(LiveViewMediaEngine.create(app))
        val renderer = SurfaceViewRenderer(app)
        val connection = LiveViewPrewarmSlot.makeLiveConnection()
        connection.attachMedia(engine.peerConnectionFactory, { LiveViewVideoRenderer.release(renderer) }, engine::releaseEglBase)
        LiveViewVideoRenderer.init(renderer, engine.eglBase, DEVICE) { connection.notifyFirstFrameRendered() }
        connection.setRemoteSink(PlayerDisplayRotationSink(renderer) { 0 })
        var mediaConnected = false
        val session = LiveViewSession(
            repository = devices.liveSessionRepository,
            statusPoller = devices.liveSessionStatusPoller,
            connection = connection,
            clientId = LiveViewClientId.newSessionClientId(),
            prefetch = devices.liveWebrtcPrefetch,
            onMediaConnected = { mediaConnected = true },
        )

        val outcome = session.start(DEVICE)

        assertNotNull(session.sessionId)
        assertEquals(LiveViewOutcome.Watching(LiveViewRole.ORIGINATOR, session.sessionId), outcome)
        assertTrue(mediaConnected)
        session.stop()
    }

    private companion object {
        const val DEVICE = "dev_frontdoor"
    }
}
