package com.raltebex.app.data.provisioning

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import kotlin.text.Charsets

/**
 * Encodes the JSON requests sent to the device's custom `raltebex-info` and
 * `raltebex-bind` endpoints, and decodes the JSON replies they send back.
 */
internal object RaltebexEndpointCodec {

    const val ENDPOINT_INFO = "raltebex-info"
    const val ENDPOINT_BIND = "raltebex-bind"

    private const val OP_SET_BIND_CODE = "set_bind_code"

    /** The reply `status` value that means the request succeeded. */
    const val STATUS_SUCCESS = "success"

    data class Reply(
        val status: String,
        val raltebexDeviceId: String?,
        val serialNumber: String?,
    )

    fun encodeInfoRequest(): ByteArray = "{}".toByteArray(Charsets.UTF_8)

    fun encodeBindRequest(bindCode: String): ByteArray {
        /**
         * An insertion-ordered map keeps "op" ahead of "bind_code", so the payload is always
         * {"op":"set_bind_code","bind_code":"<code>"}.
         */
        val map = linkedMapOf<String, Any>("op" to OP_SET_BIND_CODE, "bind_code" to bindCode)
        return mapAdapter.toJson(map).toByteArray(Charsets.UTF_8)
    }

    /**
     * Decodes a raw custom-endpoint reply, or returns null if it is missing,
     * not a JSON object, or has no string `status` field.
     */
    fun decodeReply(bytes: ByteArray?): Reply? {
        // Null bytes, invalid JSON and a top-level value that is not an object all end in null
        // instead of throwing.
        val map = try {
            bytes?.let { mapAdapter.fromJson(String(it, Charsets.UTF_8)) }
        } catch (_: IOException) {
            null
        } catch (_: JsonDataException) {
            null
        } ?: return null

        // Only `status` is required; the identity fields become null when they are absent or not
        // strings.
        val status = map["status"] as? String ?: return null
        return Reply(
            status = status,
            raltebexDeviceId = map["raltebex_device_id"] as? String,
            serialNumber = map["serial_number"] as? String,
        )
    }

    /**
     * One adapter is built once and shared by every encode and decode call.
     */
    private val mapAdapter = Moshi.Builder().build()
        .adapter<Map<String, Any>>(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Any::class.java,
            ),
        )
}
