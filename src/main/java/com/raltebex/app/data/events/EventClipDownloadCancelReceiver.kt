package com.raltebex.app.data.events

import android.app.job.JobScheduler
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The cancel action of a running clip download's notification: cancels the transfer job and tells
 * the observers the clip was not saved.
 */
class EventClipDownloadCancelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!intent.hasExtra("job_id")) return
        context.getSystemService(JobScheduler::class.java).forNamespace("event-clip-downloads")
            .cancel(intent.getIntExtra("job_id", 0))
        intent.getStringExtra("transfer_token")?.let { ClipDownloadObservers.finish(it, false) }
    }
}
