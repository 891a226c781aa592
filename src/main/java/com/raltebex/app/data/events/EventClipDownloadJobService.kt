/*
 * Runs a clip download as an Android job. onStartJob reads the transfer token and source from the
 * job extras, shows a notification with a cancel broadcast, and launches the transfer on an IO
 * coroutine scope. The transfer binds an OkHttp client to the job's network and saves the clip. It
 * reports progress to ClipDownloadObservers and the notification, and size to the scheduler.
 * startTransfer records each coroutine by job id so onStopJob can cancel it; on completion the
 * coroutine publishes the result and calls jobFinished.
 */
package com.raltebex.app.data.events

import android.app.PendingIntent
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import com.raltebex.app.data.media.EventClipLibrary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.Dns

class EventClipDownloadJobService : JobService() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val running = mutableMapOf<Int, Job>()

    override fun onStartJob(params: JobParameters): Boolean {
        // Without a token no observer can be told the outcome, so the job is declined.
        val token = params.extras.getString("transfer_token") ?: return false
        // A missing source is reported to observers as failed before declining the job.
        val source = params.extras.source() ?: run {
            ClipDownloadObservers.finish(token, false)
            return false
        }
        // The job id is the request code, so each job gets its own cancel intent;
        // FLAG_UPDATE_CURRENT refreshes its extras.
        val cancelIntent = PendingIntent.getBroadcast(
            this,
            params.jobId,
            Intent(this, EventClipDownloadCancelReceiver::class.java)
                .putExtra("job_id", params.jobId)
                .putExtra("transfer_token", token),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // The id comes from the token hash, so progress updates replace this notification, which
        // is removed when the job ends.
        setNotification(
            params,
            token.hashCode(),
            downloadNotification(
                context = this,
                progress = null,
                cancelIntent = cancelIntent,
            ),
            JobService.JOB_END_NOTIFICATION_POLICY_REMOVE,
        )
        startTransfer(params, token) {
            // With no network on the job, the transfer yields false, which startTransfer reports
            // as a failure.
            val networkClient = params.network?.let { network ->
                cloudDownloadClient.newBuilder()
                    .socketFactory(network.socketFactory)
                    .dns(object : Dns { override fun lookup(hostname: String) = network.getAllByName(hostname).toList() })
                    .build()
            } ?: return@startTransfer false
            saveEventClipDownload(
                source = source,
                cacheDir = cacheDir,
                saver = EventClipLibrary.saver(this),
                client = networkClient,
                onProgress = { percent ->
                    ClipDownloadObservers.progress(token, percent)
                    setNotification(
                        params,
                        token.hashCode(),
                        downloadNotification(
                            context = this,
                            progress = percent,
                            cancelIntent = cancelIntent,
                        ),
                        JobService.JOB_END_NOTIFICATION_POLICY_REMOVE,
                    )
                },
                onSize = { bytes ->
                    updateEstimatedNetworkBytes(params, bytes, 0)
                },
            )
        }
        return true
    }

    internal fun startTransfer(
        params: JobParameters,
        token: String,
        transfer: suspend () -> Boolean,
    ): Job {
        // SupervisorJob keeps one failed transfer from cancelling the others in this scope.
        val job = scope.launch {
            val saved = transfer()
            ClipDownloadObservers.finish(token, saved)
            // Passing false means the scheduler does not retry a finished or failed transfer.
            jobFinished(params, false)
        }
        running[params.jobId] = job
        return job
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Cancellation skips the finish and jobFinished calls; returning true asks the scheduler
        // to reschedule.
        running.remove(params.jobId)?.cancel()
        return true
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
