/*
 * Checks that the clip download job writes event clips into the gallery through MediaStore, shows
 * a progress notification with a cancel action, and leaves no pending job in the
 * event-clip-downloads namespace. Before each test the backend is reset, the app signs in, and the
 * next two video rows of the primary external volume are mapped to in-memory streams, so the bytes
 * written can be compared with the clip the backend serves. The tests drive EventsTab and use
 * await until the UI state settles, then read PhoneJobService.shown and the pending jobs. The
 * second test routes job traffic through a Network whose sockets block on a latch, so a cancel can
 * land before any transfer connects.
 */
package com.raltebex.app.ui.events

import android.app.Notification
import android.app.job.JobScheduler
import android.net.Network
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.host.PhoneJobScheduler
import com.raltebex.host.PhoneJobService
import com.raltebex.standin.host.HostRunner
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.URL
import java.util.concurrent.CountDownLatch
import javax.net.SocketFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Clips saved to the gallery by the clip download job, as the phone runs it (JobScheduler, API 34 and later). */
@RunWith(HostRunner::class)
class EventClipDownloadsTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()
    /**
     * Buffer i receives whatever the app writes to gallery row i + 1, as registered in signIn.
     */
    private val gallery = List(2) { ByteArrayOutputStream() }

    @Before
    fun signIn() {
        // Resetting first gives each test the same events, so ids such as evt_1003 name the same
        // clip every time.
        standIn("POST", "reset")
        app.signIn()
        // The gallery's next two video rows.
        val collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // With the insert counter at 0, the first two inserts get rows 1 and 2, which are the URIs
        // the next line maps to the two buffers.
        shadowOf(app.contentResolver).setNextDatabaseIdForInserts(0)
        gallery.forEachIndexed { i, out -> shadowOf(app.contentResolver).registerOutputStream(Uri.parse("$collection/${i + 1}"), out) }
    }

    /**
     * Jobs still pending in the app's namespace; the tests expect it to be empty once every
     * download has finished or been cancelled.
     */
    private fun pendingJobs() = app.getSystemService(JobScheduler::class.java).forNamespace("event-clip-downloads").allPendingJobs

    /**
     * Reads the clip straight from the backend as the reference bytes for the gallery buffer.
     */
    private fun clip(eventId: String) = URL(HostRunner.backend.baseUrl + "media/clip/$eventId.mp4").readBytes()

    /**
     * Text of the snackbar in the tab's activity, or null while none is shown, so await keeps
     * retrying until one appears.
     */
    private fun EventsTab.feedback() = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun aClipIsDownloadedToTheGalleryWithItsProgressNotification() {
        val tab = EventsTab.open(app)
        tab.tap("evt_1003", R.id.button_event_row_download)

        // The snackbar is read only once no clip is in flight, so the text compared is the final
        // saved message.
        await { tab.feedback()?.takeIf { tab.state.clipInFlightEventId == null } }.let { assertEquals(app.getString(R.string.event_download_saved), it) }
        assertTrue(clip("evt_1003").contentEquals(gallery[0].toByteArray()))
        // The first notification posted is the in-progress one, with a single cancel action; the
        // last one reports 100 percent.
        assertEquals(app.getString(R.string.event_download_in_progress), PhoneJobService.shown.first().text())
        assertEquals(app.getString(R.string.confirm_dialog_cancel), PhoneJobService.shown.first().actions.single().title)
        assertEquals(app.getString(R.string.event_download_progress, 100), PhoneJobService.shown.last().text())
        assertTrue(pendingJobs().isEmpty())
    }

    @Test
    fun manyClipsAreDownloadedAndOneIsCancelledFromItsNotification() {
        // The phone's network holds both transfers until it is online, while the user cancels one from its notification.
        val online = CountDownLatch(1)
        // The scheduler's network is replaced: name lookups go straight to InetAddress, and each
        // socket connect first waits on the latch.
        PhoneJobScheduler.network = object : Network(100) {
            override fun getAllByName(host: String): Array<InetAddress> = InetAddress.getAllByName(host)
            override fun getSocketFactory(): SocketFactory = object : SocketFactory() {
                override fun createSocket() = object : Socket() {
                    // endpoint.also blocks on the latch before connecting, so no transfer can
                    // start until online.countDown() runs.
                    override fun connect(endpoint: SocketAddress, timeout: Int) = super.connect(endpoint.also { online.await() }, timeout)
                }
                override fun createSocket(host: String, port: Int) = TODO()
                override fun createSocket(host: String, port: Int, local: InetAddress, localPort: Int) = TODO()
                override fun createSocket(host: InetAddress, port: Int) = TODO()
                override fun createSocket(host: InetAddress, port: Int, local: InetAddress, localPort: Int) = TODO()
            }
        }
        val tab = EventsTab.open(app)
        tab.select("evt_1003", "evt_1001")
        tab.selectionAction(R.string.event_action_download).performClick()
        // Both jobs and both notifications must exist before cancelling, so the cancel intent
        // being searched for has been posted.
        val jobs = await { pendingJobs().takeIf { it.size == 2 && PhoneJobService.shown.size == 2 } }
        assertTrue(jobs.all { it.isUserInitiated })
        // The job's extras carry its event_id; its job id is what the matching notification's
        // cancel intent carries as job_id.
        val cancelled = jobs.single { it.extras.getString("event_id") == "evt_1001" }.id
        PhoneJobService.shown.map { it.actions.single().actionIntent }
            .single { shadowOf(it).savedIntent.getIntExtra("job_id", -1) == cancelled }.send()
        // The network is released only after the cancelled job has left the pending list, so that
        // job never connects.
        await { pendingJobs().takeIf { pending -> pending.none { it.id == cancelled } } }
        online.countDown()

        await { PhoneJobService.shown.lastOrNull()?.text()?.takeIf { it == app.getString(R.string.event_download_progress, 100) } }
        val done = await { tab.feedback()?.takeIf { tab.state.bulkDownload == null } }
        // The cancelled download is counted as failed, so the notice reads one saved and one
        // failed.
        assertEquals(EventListNotice.forBulkDownload(saved = 1, failed = 1)!!.text(app), done)
        assertTrue(clip("evt_1003").contentEquals(gallery[0].toByteArray()))
        // The pause leaves room for any late insert before counting; a single insert statement
        // means the cancelled clip wrote no gallery row.
        Thread.sleep(300)
        assertEquals(1, shadowOf(app.contentResolver).insertStatements.size)
        assertTrue(pendingJobs().isEmpty())
    }
}
