/*
 * Starts event clip downloads and exposes each one's progress as a StateFlow keyed by a random
 * token registered in ClipDownloadObservers. submit hands the SDK level and two scheduling routes
 * to beginEventClipDownload: a WorkManager worker watched until it finishes, or a user-initiated
 * JobScheduler job carrying the source in its extras. Workers and jobs receive the same keys, and
 * PersistableBundle.source rebuilds the source from them. downloadNotification builds the ongoing
 * progress notification.
 */
package com.raltebex.app.data.events

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.PersistableBundle
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.raltebex.app.R
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

private const val CHANNEL = "event-clip-downloads"
private const val TOKEN = "transfer_token"
private const val URL = "source_url"
private const val EVENT = "event_id"
private const val FILE = "file_name"
private const val JOB_ID = "job_id"

/**
 * Shared OkHttp client, created on first access and reused by every later caller.
 */
internal val cloudDownloadClient: OkHttpClient by lazy { OkHttpClient() }

/** Event clip downloader backed by app-scoped WorkManager and User-Initiated Data Transfer Jobs. */
class AndroidEventClipLibraryDownloads(
    context: Context,
) : EventClipLibraryDownloads {
    private val app = context.applicationContext
    /**
     * SupervisorJob keeps one failed watcher coroutine from cancelling the others; Dispatchers.IO
     * runs them off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun submit(source: EventClipDownloadSource): StateFlow<EventClipDownloadState> {
        val token = UUID.randomUUID().toString()
        val state = MutableStateFlow(EventClipDownloadState())
        // Registered before scheduling so that finish, including the one in the catch block, can
        // find this token.
        ClipDownloadObservers.states[token] = state
        try {
            beginEventClipDownload(
                Build.VERSION.SDK_INT,
                { scheduleWorker(token, source, state) },
                { scheduleUidt(token, source) },
            )
        } catch (exception: Exception) {
            // Any exception while scheduling ends the download as failed, but the same state flow
            // is still returned to the caller.
            ClipDownloadObservers.finish(token, false)
        }
        return state
    }

    private fun scheduleWorker(
        token: String,
        source: EventClipDownloadSource,
        state: MutableStateFlow<EventClipDownloadState>,
    ) {
        val manager = WorkManager.getInstance(app)
        val request = OneTimeWorkRequestBuilder<EventClipDownloadWorker>()
            .setInputData(workDataOf(TOKEN to token, URL to source.url, EVENT to source.eventId, FILE to source.fileName))
            .build()
        manager.enqueue(request)
        scope.launch {
            // Suspends until WorkManager reports a finished state (succeeded, failed or
            // cancelled); null infos are skipped.
            val finished = manager.getWorkInfoByIdFlow(request.id).first { it?.state?.isFinished == true }
            // A non-null saved value means a result is already recorded, so finish is not called a
            // second time.
            if (state.value.saved == null) ClipDownloadObservers.finish(token, finished?.state == WorkInfo.State.SUCCEEDED)
        }
    }

    private fun scheduleUidt(token: String, source: EventClipDownloadSource) {
        val scheduler = app.getSystemService(JobScheduler::class.java).forNamespace("event-clip-downloads")
        // Next id after the highest pending job in this namespace.
        val jobId = (scheduler.allPendingJobs.maxOfOrNull { it.id } ?: -1) + 1
        val extras = PersistableBundle().apply {
            putString(TOKEN, token); putString(URL, source.url)
            putString(EVENT, source.eventId); putString(FILE, source.fileName)
        }
        val result = scheduler.schedule(JobInfo.Builder(jobId, ComponentName(app, EventClipDownloadJobService::class.java))
            .setUserInitiated(true)
            .setRequiredNetwork(NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build())
            .setExtras(extras)
            .build())
        // A rejected schedule ends the download as failed at once, since no job will run to report
        // on it.
        if (result != JobScheduler.RESULT_SUCCESS) ClipDownloadObservers.finish(token, false)
    }
}

/**
 * Returns null if the event, URL or file name is missing; the token key is not read here.
 */
internal fun PersistableBundle.source(): EventClipDownloadSource? {
    val eventId = getString(EVENT) ?: return null
    val url = getString(URL) ?: return null
    val fileName = getString(FILE) ?: return null
    return EventClipDownloadSource(eventId, url, fileName)
}

internal fun downloadNotification(context: Context, progress: Int?, cancelIntent: PendingIntent?): Notification {
    // Creating a channel that already exists does not duplicate it, so calling this for every
    // notification is harmless.
    context.getSystemService(NotificationManager::class.java).createNotificationChannel(
        NotificationChannel(CHANNEL, context.getString(R.string.event_download_notification_channel), NotificationManager.IMPORTANCE_DEFAULT)
    )
    return NotificationCompat.Builder(context, CHANNEL)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(if (progress == null) context.getString(R.string.event_download_in_progress) else context.getString(R.string.event_download_progress, progress))
        .setSmallIcon(android.R.drawable.stat_sys_download)
        .setOnlyAlertOnce(true)
        .setOngoing(true)
        .setProgress(100, progress ?: 0, progress == null)
        .apply {
            // The cancel action is added only when a PendingIntent is supplied.
            cancelIntent?.let { addAction(android.R.drawable.ic_delete, context.getString(R.string.confirm_dialog_cancel), it) }
        }
        .build()
}
