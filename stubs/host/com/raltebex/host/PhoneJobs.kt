// Part of the host stand-in (see HostRunner, which registers it for every run): the phone's job scheduler
// (Robolectric's keeps jobs but never starts them). It keeps the app's jobs, one set per namespace whichever
// JobScheduler instance asks, and starts a scheduled job's service as the system does once its constraints are met
// (the phone is online): on the main thread, one service instance per component, with the phone's network. The
// system's side of a running job shows the job's notification and drops the job when it is finished; a job the app
// cancels while it runs is stopped.
package com.raltebex.host

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.net.Network
import android.os.Handler
import android.os.Looper
import java.net.InetAddress
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import javax.net.SocketFactory
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowJobService
import org.robolectric.util.ReflectionHelpers

@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class PhoneJobScheduler {
    @RealObject lateinit var real: JobScheduler
    private val namespace get() = ReflectionHelpers.getField<String?>(real, "mNamespace")

    @Implementation
    fun schedule(job: JobInfo): Int {
        val key = namespace to job.id
        jobs[key] = job
        Handler(Looper.getMainLooper()).post { if (jobs[key] === job) start(key, job) }
        return JobScheduler.RESULT_SUCCESS
    }

    @Implementation
    fun cancel(id: Int) {
        jobs.remove(namespace to id)
        running.remove(namespace to id)?.let { (service, params) -> service.onStopJob(params) }
    }

    @Implementation
    fun getAllPendingJobs(): List<JobInfo> = jobs.filterKeys { it.first == namespace }.values.toList()

    companion object {
        private val jobs = ConcurrentHashMap<Pair<String?, Int>, JobInfo>()
        private val running = ConcurrentHashMap<Pair<String?, Int>, Pair<JobService, JobParameters>>()
        private val services = HashMap<ComponentName, JobService>()

        /** The network the phone gives the jobs it starts: this machine's own. A test may give a slower one. */
        @JvmStatic var network: Network = machineNetwork()

        private fun machineNetwork(): Network = object : Network(100) {
            override fun getAllByName(host: String): Array<InetAddress> = InetAddress.getAllByName(host)
            override fun getSocketFactory(): SocketFactory = SocketFactory.getDefault()
        }

        private fun start(key: Pair<String?, Int>, job: JobInfo) {
            val service = services.getOrPut(job.service) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(job.service.className) as Class<JobService>).create().get()
            }
            val params = JobParameters(null, key.first, key.second, job.extras, null, null, 0, false, false, true, null, null, network)
            running[key] = service to params
            if (!service.onStartJob(params)) finished(key)
        }

        internal fun finished(key: Pair<String?, Int>) {
            jobs.remove(key)
            running.remove(key)
        }

        /** Each run is a new process to the app: no jobs, no services, the machine's network. */
        fun reset() {
            jobs.clear()
            running.clear()
            services.clear()
            network = machineNetwork()
            PhoneJobService.shown.clear()
        }
    }
}

@Implements(JobService::class)
class PhoneJobService : ShadowJobService() {
    @RealObject lateinit var service: JobService

    @Implementation
    public override fun setNotification(params: JobParameters, id: Int, notification: Notification, policy: Int) {
        shown += notification
        service.getSystemService(NotificationManager::class.java).notify(id, notification)
    }

    @Implementation
    public override fun jobFinished(params: JobParameters, wantsReschedule: Boolean) {
        PhoneJobScheduler.finished(params.jobNamespace to params.jobId)
    }

    companion object {
        /** Every notification a running job has shown, in order. */
        val shown: MutableList<Notification> = Collections.synchronizedList(mutableListOf())
    }
}
