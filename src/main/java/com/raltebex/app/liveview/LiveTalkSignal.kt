package com.raltebex.app.liveview

import com.squareup.moshi.JsonWriter
import okio.Buffer
import kotlin.text.Charsets

/**
 * 对讲瞬时控制信号。以 op("talk") + state 表达按下 / 松开。
 *
 * @property wire state 字段的线上取值（"pressed" / "released"）。
 */
enum class LiveTalkSignal(val wire: String) {
    PRESSED("pressed"),
    RELEASED("released");

    /** 序列化为载荷 {"op":"talk","state":"pressed|released"}。 */
    fun toJson(): String {
        val buffer = Buffer()
        JsonWriter.of(buffer).use { writer ->
            writer.beginObject()
            writer.name("op").value(OP)
            writer.name("state").value(wire)
            writer.endObject()
        }
        // `use` closes the writer first, flushing everything into the buffer before it is read.
        return buffer.readUtf8()
    }

    /** 序列化为 UTF-8 字节。 */
    fun toBytes(): ByteArray = toJson().toByteArray(Charsets.UTF_8)

    companion object {
        /** 该信号所用的 op 值。 */
        const val OP = "talk"
    }
}
