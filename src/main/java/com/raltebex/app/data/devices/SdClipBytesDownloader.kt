/*
 * Downloads a clip from a URL into a file under a cache subdirectory and reports integer percent
 * progress along the way. download runs a blocking OkHttp call on the IO dispatcher and returns
 * Success with the file, or Failure after deleting a partly written file. downloadToFile enqueues
 * an asynchronous call, cancels it if the coroutine is cancelled, and resumes with true or false.
 * Both stream the body through writeResponseBody.
 */
package com.raltebex.app.data.devices

import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class SdClipBytesDownloader(
    private val client: OkHttpClient = OkHttpClient(),
) {
    /**
     * Failure carries no cause, so callers cannot tell an HTTP error from a write error.
     */
    sealed interface Outcome {
        data class Success(val file: File) : Outcome
        data object Failure : Outcome
    }

    suspend fun download(
        url: String,
        cacheDir: File,
        directoryName: String = DIRECTORY_NAME,
        fileName: String? = null,
        onProgress: (percent: Int) -> Unit,
    ): Outcome = withContext(Dispatchers.IO) {
        val dir = File(cacheDir, directoryName).also { it.mkdirs() }
        // With no fileName, a random UUID name gives each call its own file.
        val file = File(dir, fileName ?: "${UUID.randomUUID()}.mp4")
        val success = try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // Returns before any file is opened, so there is nothing to delete.
                if (!response.isSuccessful || body == null) return@withContext Outcome.Failure
                writeResponseBody(body, file, onProgress)
                true
            }
        } catch (e: Exception) {
            false
        }
        if (success) Outcome.Success(file) else {
            file.delete()
            Outcome.Failure
        }
    }

    internal suspend fun downloadToFile(
        url: String,
        file: File,
        onProgress: (percent: Int) -> Unit,
        onSize: (totalBytes: Long) -> Unit,
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val call = client.newCall(Request.Builder().url(url).build())
        // Cancelling the call makes OkHttp end it through onFailure or a read error.
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (continuation.isActive) continuation.resume(false)
            }
            override fun onResponse(call: Call, response: Response) {
                val success = try {
                    response.use { r ->
                        val body = r.body
                        if (!r.isSuccessful || body == null || !continuation.isActive) return@use false
                        // Once the coroutine is cancelled, checkActive throws on the next loop
                        // pass, and the catch below turns that into false.
                        writeResponseBody(body, file, onProgress, onSize, checkActive = {
                            if (!continuation.isActive) throw IOException("download cancelled")
                        })
                        true
                    }
                } catch (e: Exception) {
                    false
                }
                // After cancellation nobody receives the result, so the partial file is removed
                // here. Its parent directory is deleted only if it is then empty.
                if (!continuation.isActive) {
                    file.delete()
                    file.parentFile?.delete()
                } else {
                    // The lambda cleans up the same way if cancellation races with this resume.
                    continuation.resume(success) { _, _, _ ->
                        file.delete()
                        file.parentFile?.delete()
                    }
                }
            }
        })
    }

    private fun writeResponseBody(
        body: ResponseBody,
        file: File,
        onProgress: (percent: Int) -> Unit,
        onSize: (totalBytes: Long) -> Unit = {},
        checkActive: () -> Unit = {},
    ) {
        // contentLength is -1 when the size is unknown, and then neither onSize nor onProgress is
        // called.
        val totalBytes = body.contentLength()
        if (totalBytes > 0) onSize(totalBytes)
        var bytesRead = 0L
        var lastReported = -1
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    checkActive()
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    bytesRead += read
                    if (totalBytes > 0) {
                        // For example, 1500 of 4000 bytes gives 150000 / 4000 = 37 percent.
                        val pct = (bytesRead * 100L / totalBytes).toInt().coerceAtMost(100)
                        // Reports only when the percent changes, not once per buffer.
                        if (pct != lastReported) {
                            onProgress(pct)
                            lastReported = pct
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val DIRECTORY_NAME = "sd-clips"
    }
}
