package com.raltebex.app.data.devices

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Re-muxes a clip with a rotation set as the container orientation hint.
 *
 * The sample data is copied verbatim: no re-encode, no timestamp is touched.
 */
object SdClipRotationWriter {

    /** Fallback sample buffer when a track declares no `max-input-size`. */
    private const val DEFAULT_BUFFER_BYTES = 1 shl 20

    /**
     * Write a copy of [source] with [degrees] as its orientation hint, delete [source] and return
     * the copy. Only 180° is handled; any other value, or any failure, returns null and leaves
     * [source] in place.
     */
    suspend fun applyingRotation(source: File, degrees: Float): File? = withContext(Dispatchers.IO) {
        // Even 0° returns null, so the caller keeps the source unchanged and nothing is written.
        if (degrees != 180f) return@withContext null
        // Muxed beside the source under a random name.
        val tmp = File(source.parentFile, "${UUID.randomUUID()}.mp4")
        var extractor: MediaExtractor? = null
        var muxer: MediaMuxer? = null
        try {
            extractor = MediaExtractor().apply { setDataSource(source.absolutePath) }
            muxer = MediaMuxer(tmp.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

            // Muxer track indices need not match extractor indices, so every write goes through
            // this map.
            val tracks = HashMap<Int, Int>(2) // extractor track index -> muxer track index
            var buffer = DEFAULT_BUFFER_BYTES
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                // Every track is selected, so readSampleData walks all tracks interleaved in file
                // order.
                extractor.selectTrack(i)
                tracks[i] = muxer.addTrack(format)
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    // The one shared buffer must hold the largest sample of any track. If no track
                    // declares a size, it stays at 1 MiB.
                    buffer = max(buffer, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
                }
            }
            if (tracks.isEmpty()) return@withContext fail(tmp)

            // The orientation hint must be set before start(); the muxer rejects it afterwards.
            muxer.setOrientationHint(degrees.toInt())
            muxer.start()

            val sample = ByteBuffer.allocate(buffer)
            val info = MediaCodec.BufferInfo()
            while (true) {
                val size = extractor.readSampleData(sample, 0)
                if (size < 0) break
                val track = tracks[extractor.sampleTrackIndex] ?: break
                info.set(0, size, extractor.sampleTime, sampleFlags(extractor.sampleFlags))
                muxer.writeSampleData(track, sample, info)
                extractor.advance()
            }
            // The source is deleted only after stop() returns without throwing, so a failed mux
            // never loses the original.
            muxer.stop()
            source.delete()
            tmp
        } catch (_: Exception) {
            // Any failure drops the partial copy; the caller keeps the original.
            fail(tmp)
        } finally {
            // Each release is guarded separately, so a failure in one still releases the other.
            // This runs on both the success and failure paths.
            runCatching { extractor?.release() }
            runCatching { muxer?.release() }
        }
    }

    private fun fail(tmp: File): File? {
        tmp.delete()
        return null
    }

    /**
     * Maps extractor sample flags to muxer buffer flags; only the sync bit carries over, so
     * keyframes stay marked as such in the output.
     */
    private fun sampleFlags(extractorFlags: Int): Int =
        if (extractorFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
}
