package com.raltebex.app.data.devices

import com.squareup.moshi.JsonWriter
import okio.Buffer

/** SD playback command, serialized as a JSON object by [toJson]. */
data class SdPlaybackCommand(
    val op: Op,
    val offsetMs: Long? = null,
    val rate: Rate? = null,
) {
    enum class Op(val wire: String) {
        PLAY("play"),
        PAUSE("pause"),
        SEEK("seek"),
    }

    /**
     * x100 keeps each rate as an exact integer number of hundredths, e.g. QUARTER is 25 and
     * SIXTEEN is 1600.
     */
    enum class Rate(val wire: String, val x100: Int) {
        QUARTER("0.25", 25),
        HALF("0.5", 50),
        NORMAL("1", 100),
        DOUBLE("2", 200),
        QUADRUPLE("4", 400),
        OCTUPLE("8", 800),
        SIXTEEN("16", 1600),
        ;

        /** The rate as a JSON number whose written token is the wire text. */
        internal fun asJsonNumber(): Number = WireNumber(wire, x100)
    }

    /** [Number] that writes its wire token verbatim and converts from the x100 value. */
    private class WireNumber(
        private val token: String,
        private val x100: Int,
    ) : Number() {
        override fun toByte(): Byte = toInt().toByte()
        override fun toDouble(): Double = x100 / 100.0
        override fun toFloat(): Float = x100 / 100.0f
        /**
         * Integer conversions truncate, so QUARTER and HALF give 0 and DOUBLE gives 2.
         */
        override fun toInt(): Int = x100 / 100
        override fun toLong(): Long = (x100 / 100).toLong()
        override fun toShort(): Short = toInt().toShort()
        /**
         * JsonWriter writes a custom Number through toString, so the wire text goes out unquoted,
         * e.g. 1 rather than 1.0.
         */
        override fun toString(): String = token
    }

    /**
     * Serialize by hand with a [JsonWriter]; [Rate.asJsonNumber] emits the
     * numeric token directly.
     */
    fun toJson(): String {
        val buffer = Buffer()
        // Closing the writer through use flushes it into the buffer before the buffer is read.
        JsonWriter.of(buffer).use { writer ->
            writer.beginObject()
            writer.name("op").value(op.wire)
            // A null offset or rate is left out of the object, not written as null.
            offsetMs?.let { writer.name("offset_ms").value(it) }
            rate?.let { writer.name("rate").value(it.asJsonNumber()) }
            writer.endObject()
        }
        return buffer.readUtf8()
    }

    companion object {
        fun play(rate: Rate? = null) = SdPlaybackCommand(Op.PLAY, rate = rate)
        fun pause() = SdPlaybackCommand(Op.PAUSE)
        fun seek(offsetMs: Long, rate: Rate? = null) = SdPlaybackCommand(Op.SEEK, offsetMs, rate)
    }
}
