/*
 * Runs one event clip download as a WorkManager foreground job. It reads a transfer token, event
 * id, URL and file name from the input data and passes them to saveEventClipDownload together with
 * the app's library saver. Each progress percent and the final outcome are reported to
 * ClipDownloadObservers under the token. The foreground notification is rebuilt on every progress
 * step.
 */
package com.raltebex.app.data.events

import android.content.Context
import android.content.pm.ServiceInfo
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.raltebex.app.data.media.EventClipLibrary
import java.util.concurrent.CancellationException

class EventClipDownloadWorker(
    context: Context,
    parameters: WorkerParameters,
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        // A missing key returns failure before any observer is notified.
        val token =
            inputData.getString("transfer_token")
                ?: return Result.failure()
        val source =
            EventClipDownloadSource(
                eventId = inputData.getString("event_id") ?: return Result.failure(),
                url = inputData.getString("source_url") ?: return Result.failure(),
                fileName = inputData.getString("file_name") ?: return Result.failure(),
            )
        return try {
            // The job is promoted to foreground before the download starts, with no percent yet.
            setForeground(foreground(token, null))
            val downloaded =
                saveEventClipDownload(
                    source = source,
                    cacheDir = applicationContext.cacheDir,
                    client = cloudDownloadClient,
                    saver = EventClipLibrary.saver(applicationContext),
                    { percent ->
                        ClipDownloadObservers.progress(token, percent)
                        // The notification id is always token.hashCode(), so each update replaces
                        // the same notification.
                        setForegroundAsync(foreground(token, percent))
                    },
                )
            ClipDownloadObservers.finish(token, downloaded)
            if (downloaded) Result.success() else Result.failure()
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so the work ends as cancelled, and no finish(false) is
            // reported for it.
            throw cancelled
        } catch (_: Exception) {
            // Any other exception counts as a failed save for observers and for WorkManager.
            ClipDownloadObservers.finish(token, false)
            Result.failure()
        }
    }

    /**
     * The notification carries WorkManager's cancel intent for this work id and uses the data-sync
     * foreground type.
     */
    private fun foreground(token: String, percent: Int?): ForegroundInfo =
        ForegroundInfo(
            token.hashCode(),
            downloadNotification(
                applicationContext,
                percent,
                WorkManager.getInstance(applicationContext).createCancelPendingIntent(id),
            ),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
        )
}
