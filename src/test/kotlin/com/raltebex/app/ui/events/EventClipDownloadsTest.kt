package com.raltebex.app.ui.events

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.net.Network
import android.net.Uri
import android.provider.MediaStore
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.data.events.EventClipDownloadJobService
import com.raltebex.app.testing.await
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.standin.host.HostRunner
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import javax.net.SocketFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowJobService
import org.robolectric.util.ReflectionHelpers

/** The system's job scheduler: one set of jobs per namespace, whichever JobScheduler instance asks. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class SystemJobScheduler {
    @RealObject lateinit var real: JobScheduler
    private val namespace get() = ReflectionHelpers.getField<String?>(real, "mNamespace")

    @Implementation fun schedule(job: JobInfo): Int = JobScheduler.RESULT_SUCCESS.also { jobs[namespace to job.id] = job }
    @Implementation fun cancel(id: Int) { jobs.remove(namespace to id) }
    @Implementation fun getAllPendingJobs(): List<JobInfo> = jobs.filterKeys { it.first == namespace }.values.toList()

    companion object {
        val jobs = ConcurrentHashMap<Pair<String?, Int>, JobInfo>()
    }
}

/** The system's side of a running job: it shows the job's notification and drops the job once it is finished. */
@Implements(JobService::class)
class SystemJobService : ShadowJobService() {
    @RealObject lateinit var service: JobService

    @Implementation
    public override fun setNotification(params: JobParameters, id: Int, notification: Notification, policy: Int) {
        shown += notification
        service.getSystemService(NotificationManager::class.java).notify(id, notification)
    }

    @Implementation
    public override fun jobFinished(params: JobParameters, wantsReschedule: Boolean) {
        SystemJobScheduler.jobs.remove(params.jobNamespace to params.jobId)
    }

    companion object {
        val shown: MutableList<Notification> = java.util.Collections.synchronizedList(mutableListOf())
    }
}

/** Clips saved to the gallery by the clip download job, as the system runs it (JobScheduler, API 34 and later). */
@RunWith(HostRunner::class)
@Config(shadows = [SystemJobScheduler::class, SystemJobService::class])
class EventClipDownloadsTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()
    private val gallery = List(2) { ByteArrayOutputStream() }

    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
        SystemJobScheduler.jobs.clear()
        SystemJobService.shown.clear()
        // The gallery's next two video rows.
        val collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        shadowOf(app.contentResolver).setNextDatabaseIdForInserts(0)
        gallery.forEachIndexed { i, out -> shadowOf(app.contentResolver).registerOutputStream(Uri.parse("$collection/${i + 1}"), out) }
    }

    /** Starts the pending job for [eventId] the way the system does, on a network whose connections wait for [online]. */
    private fun startJob(eventId: String, online: CountDownLatch = CountDownLatch(0)): Pair<JobService, JobParameters> {
        val (key, job) = await { SystemJobScheduler.jobs.entries.firstOrNull { it.value.extras.getString("event_id") == eventId }?.toPair() }
        assertTrue(job.isUserInitiated)
        val network = object : Network(100) {
            override fun getAllByName(host: String): Array<InetAddress> = InetAddress.getAllByName(host)
            override fun getSocketFactory(): SocketFactory = object : SocketFactory() {
                override fun createSocket() = object : Socket() {
                    override fun connect(endpoint: SocketAddress, timeout: Int) = super.connect(endpoint.also { online.await() }, timeout)
                }
                override fun createSocket(host: String, port: Int) = TODO()
                override fun createSocket(host: String, port: Int, local: InetAddress, localPort: Int) = TODO()
                override fun createSocket(host: InetAddress, port: Int) = TODO()
                override fun createSocket(host: InetAddress, port: Int, local: InetAddress, localPort: Int) = TODO()
            }
        }
        val params = JobParameters(null, key.first, key.second, job.extras, null, null, 0, false, false, true, null, null, network)
        val service = Robolectric.buildService(EventClipDownloadJobService::class.java).create().get()
        assertTrue(service.onStartJob(params))
        return service to params
    }

    private fun clip(eventId: String) = URL(HostRunner.backend.baseUrl + "media/clip/$eventId.mp4").readBytes()

    private fun EventsTab.feedback() = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun aClipIsDownloadedToTheGalleryWithItsProgressNotification() {
        val tab = EventsTab.open(app)
        tab.tap("evt_1003", R.id.button_event_row_download)
        startJob("evt_1003")

        await { tab.feedback()?.takeIf { tab.state.clipInFlightEventId == null } }.let { assertEquals(app.getString(R.string.event_download_saved), it) }
        assertTrue(clip("evt_1003").contentEquals(gallery[0].toByteArray()))
        assertEquals(app.getString(R.string.event_download_in_progress), SystemJobService.shown.first().text())
        assertEquals(app.getString(R.string.confirm_dialog_cancel), SystemJobService.shown.first().actions.single().title)
        assertEquals(app.getString(R.string.event_download_progress, 100), SystemJobService.shown.last().text())
        assertTrue(SystemJobScheduler.jobs.isEmpty())
    }

    @Test
    fun manyClipsAreDownloadedAndOneIsCancelledFromItsNotification() {
        val tab = EventsTab.open(app)
        tab.select("evt_1003", "evt_1001")
        tab.selectionAction(R.string.event_action_download).performClick()
        startJob("evt_1003")
        await { SystemJobService.shown.lastOrNull()?.text()?.takeIf { it == app.getString(R.string.event_download_progress, 100) } }

        // The second transfer waits on the network while the user cancels it from its notification.
        val online = CountDownLatch(1)
        val (service, params) = startJob("evt_1001", online)
        SystemJobService.shown.last().actions.single().actionIntent.send()
        await { SystemJobScheduler.jobs.takeIf { it.isEmpty() } }
        service.onStopJob(params)
        online.countDown()

        val done = await { tab.feedback()?.takeIf { tab.state.bulkDownload == null } }
        assertEquals(EventListNotice.forBulkDownload(saved = 1, failed = 1)!!.text(app), done)
        assertTrue(clip("evt_1003").contentEquals(gallery[0].toByteArray()))
        Thread.sleep(300)
        assertEquals(1, shadowOf(app.contentResolver).insertStatements.size)
    }
}
