package com.raltebex.app.ui.push

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.ui.devices.DeviceThumbnailLoader
import okhttp3.Request
import java.io.IOException

/**
 * Downloads and attaches the image for an FCM notification. The already-rendered
 * text notification is replaced with the same identifier when the image resolves.
 * Download failure is a success with no notification mutation: the text
 * notification stands.
 *
 * The download runs on the auth container's plain client. Logs never carry
 * URLs, payload values or image contents.
 */
class NotificationImageWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : Worker(appContext, workerParams) {
    /**
     * Every path returns success, so WorkManager never retries. Any failure leaves the text
     * notification as it is.
     */
    override fun doWork(): Result {
        val title = inputData.getString(KEY_TITLE)
        val body = inputData.getString(KEY_BODY)
        val imageUrl = inputData.getString(KEY_IMAGE_URL)
        if (title.isNullOrEmpty() || body.isNullOrEmpty() || imageUrl.isNullOrEmpty()) {
            return Result.success()
        }
        val bitmap = downloadBitmap(imageUrl) ?: return Result.success()
        if (isStopped) return Result.success() // work was cancelled; deliver nothing late
        val data = pushData()
        val notification = PushNotificationBuilder.build(
            applicationContext,
            title,
            body,
            data,
            bitmap,
        )
        try {
            // Identifier 0 matches the text notification posted by the messaging service, so this
            // replaces it rather than adding a second one.
            NotificationManagerCompat.from(applicationContext).notify(0, notification)
        } catch (e: SecurityException) {
            // Notification permission not granted: no-op.
        }
        return Result.success()
    }

    /**
     * Removes the worker's own keys and any non-String values, leaving only the FCM data passed to
     * enqueue.
     */
    private fun pushData(): Map<String, String> = inputData.keyValueMap
        .filterKeys { it !in RESERVED_KEYS }
        .mapNotNull { (key, value) -> (value as? String)?.let { key to it } }
        .toMap()

    /**
     * Download and decode the image. Returns null (text-only fallback) unless the
     * resource is within size policy, decodable, and orientation-corrected.
     */
    private fun downloadBitmap(url: String): Bitmap? {
        val authRoot = (applicationContext as RaltebexApplication).authContainer
        return try {
            authRoot.plainClient
                .newCall(Request.Builder().url(url).build())
                .execute()
                .use { response ->
                    if (!response.isSuccessful) return null
                    // Cheap rejection before buffering when the server declares size.
                    val declared = response.body!!.contentLength()
                    // OkHttp reports -1 when the length is unknown. That passes this check, and
                    // the downloaded size is checked below.
                    if (declared > NotificationImagePolicy.MAX_IMAGE_BYTES) {
                        logRejected(NotificationImagePolicy.Verdict.TooLarge(declared), declaredOnly = true)
                        return null
                    }
                    val bytes = response.body!!.bytes()
                    // Read only the bounds to learn the MIME type, then apply the policy
                    // before the full decode.
                    val header = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    // In bounds-only mode this returns no bitmap and only fills outMimeType. That
                    // stays null when Android cannot identify the format.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, header)
                    // The verdict uses the real downloaded size, not the declared one.
                    val verdict = NotificationImagePolicy.verdict(bytes.size.toLong(), header.outMimeType)
                    if (verdict is NotificationImagePolicy.Verdict.Accepted) {
                        if (!verdict.fullySupportedType) {
                            // Accepted, but outside the FCM fully supported set.
                            Log.i(TAG, "notification image type outside FCM full-support set: mime=${verdict.mimeType} bytes=${verdict.byteCount}")
                        }
                        // A null full decode means null is returned, which keeps the text-only
                        // notification.
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        bitmap?.let { DeviceThumbnailLoader.applyExifRotation(bytes, it) }
                    } else {
                        logRejected(verdict, declaredOnly = false)
                        null
                    }
                }
        } catch (e: IOException) {
            Log.w(TAG, "notification image download failed (IO); falling back to text-only notification")
            null
        } catch (e: IllegalArgumentException) {
            // Request.Builder.url throws this for a URL OkHttp cannot parse.
            Log.w(TAG, "notification image URL rejected by client; falling back to text-only notification")
            null
        }
    }

    private fun logRejected(verdict: NotificationImagePolicy.Verdict, declaredOnly: Boolean) {
        // Labels whether the size came from the header or from the downloaded body.
        val source = if (declaredOnly) "Content-Length" else "downloaded"
        NotificationImagePolicy.diagnosticMessage(verdict, source)?.let { Log.w(TAG, it) }
    }

    companion object {
        private const val TAG = "RaltebexPushImage"
        private const val UNIQUE_WORK_NAME = "notification-image"
        private const val KEY_TITLE = "notification.title"
        private const val KEY_BODY = "notification.body"
        private const val KEY_IMAGE_URL = "notification.imageUrl"

        // Input keys the worker uses itself; any other FCM data key is carried
        // through unchanged.
        private val RESERVED_KEYS = setOf("notification.title", "notification.body", "notification.imageUrl")

        /**
         * Enqueue the image attachment as unique work: a newer message replaces
         * any pending image work instead of stacking.
         */
        fun enqueue(context: Context, title: String, body: String, data: Map<String, String>, imageUrl: String) {
            // Reserved keys are dropped from the FCM data first, so a data key with the same name
            // cannot stand in for title, body or URL.
            val inputData = Data.Builder()
                .putAll(data.filterKeys { it !in RESERVED_KEYS })
                .putString(KEY_TITLE, title)
                .putString(KEY_BODY, body)
                .putString(KEY_IMAGE_URL, imageUrl)
                .build()
            val request = OneTimeWorkRequest.Builder(NotificationImageWorker::class.java)
                .setInputData(inputData)
                .build()
            // REPLACE cancels pending or running work under this name. The isStopped check in
            // doWork keeps a cancelled worker from posting an older image over a newer message.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(UNIQUE_WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
