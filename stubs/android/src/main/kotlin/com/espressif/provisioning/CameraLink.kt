// Stand-in for Espressif's provisioning library (not served): in place of the Bluetooth link, HTTP to the camera
// stand-in at System property raltebex.camera.stand-in.url (its API: stubs/backend Camera.kt). Callbacks run on one
// worker thread, as a library's callbacks come off the main thread.
package com.espressif.provisioning

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

internal class CameraStandInException(val code: String?, message: String) : IOException(message)

internal object CameraLink {
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "esp-stand-in").apply { isDaemon = true } }

    fun run(task: () -> Unit) = worker.execute(task)

    fun post(eventType: Short) = EventBus.getDefault().post(DeviceConnectionEvent(eventType))

    /** Advertised names by Bluetooth address, from the last search. */
    val names = java.util.concurrent.ConcurrentHashMap<String, String>()

    fun call(method: String, path: String, body: ByteArray? = null): ByteArray {
        val base = System.getProperty("raltebex.camera.stand-in.url")
            ?: throw IOException("raltebex.camera.stand-in.url is not set")
        val http = URL(base + path).openConnection() as HttpURLConnection
        try {
            http.requestMethod = method
            http.connectTimeout = 5_000
            http.readTimeout = 15_000
            if (body != null) {
                http.doOutput = true
                http.setRequestProperty("Content-Type", "application/json")
                http.outputStream.use { it.write(body) }
            }
            val status = http.responseCode
            val bytes = (if (status < 400) http.inputStream else http.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
            if (status !in 200..299) {
                val code = runCatching { JSONObject(String(bytes)).optString("error").ifEmpty { null } }.getOrNull()
                throw CameraStandInException(code, "camera stand-in: $method $path answered $status ${code.orEmpty()}")
            }
            return bytes
        } finally {
            http.disconnect()
        }
    }

    /** The name of the camera that advertises at [address], or null for none. */
    fun advertisedName(address: String): String? = json("GET", "devices").getJSONArray("devices").let { all ->
        (0 until all.length()).map(all::getJSONObject).firstOrNull { it.getString("address") == address }?.getString("name")
    }

    fun json(method: String, path: String, body: JSONObject? = null): JSONObject =
        JSONObject(String(call(method, path, body?.toString()?.toByteArray())).ifEmpty { "{}" })
}
