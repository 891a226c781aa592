package com.raltebex.app.data.media

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.media3.common.ColorInfo
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.SurfaceAssetLoader
import androidx.media3.transformer.Transformer
import java.io.File

/**
 * Saves rendered frames to a video file using Media3 Transformer's
 * `SurfaceAssetLoader`; the caller draws into the provided Surface.
 *
 * The Transformer lifecycle:
 *  - [start]    starts the export.
 *  - Surface becomes ready asynchronously via the
 *    [SurfaceAssetLoader.Callback]; this class invokes [onSurfaceReady]
 *    on the main thread.
 *  - [stop]     calls `signalEndOfInput()` so the Transformer flushes
 *               and finalises the output; before the content format
 *               is set it cancels and reports null instead.
 *  - On export
 *    completion  the success / error callback fires [onFinished] with
 *               the output file (success, if it exists) or null (failure).
 *  - [cancel]   cancels the in-flight export.
 */
class LiveRecordingVideoWriter(
    context: Context,
    private val outputFile: File,
    private val onSurfaceReady: (Surface) -> Unit,
    private val onFinished: (File?) -> Unit,
) {

    /**
     * Transformer callbacks arrive off the main thread; this handler moves the Surface hand-off
     * onto the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Stays null until the Transformer creates the loader after start, so setContentFormat does
     * nothing before then.
     */
    private var surfaceAssetLoader: SurfaceAssetLoader? = null
    /**
     * Ensures the content format is sent to the loader at most once per writer. Set on the
     * frame thread and read by stop on the main thread.
     */
    @Volatile
    private var contentFormatSet: Boolean = false

    private val transformer: Transformer = Transformer.Builder(context)
        .setAssetLoaderFactory(
            SurfaceAssetLoader.Factory(
                object : SurfaceAssetLoader.Callback {
                    override fun onSurfaceAssetLoaderCreated(assetLoader: SurfaceAssetLoader) {
                        surfaceAssetLoader = assetLoader
                    }

                    override fun onSurfaceReady(surface: Surface, editedMediaItem: EditedMediaItem) {
                        // Posted rather than called directly, so the caller receives the Surface
                        // on the main thread.
                        mainHandler.post { this@LiveRecordingVideoWriter.onSurfaceReady(surface) }
                    }
                }
            )
        )
        .addListener(object : Transformer.Listener {
            override fun onCompleted(composition: Composition, exportResult: ExportResult) {
                // Completion alone is not taken as proof of a file; a missing output is reported
                // as null, the same as a failure.
                onFinished(if (outputFile.exists()) outputFile else null)
            }

            override fun onError(
                composition: Composition,
                exportResult: ExportResult,
                exportException: ExportException,
            ) {
                onFinished(null)
            }
        })
        .build()

    /**
     * Begin the export. Returns true if the export was kicked off; the
     * Surface itself arrives asynchronously via [onSurfaceReady]. False
     * means the export could not be started.
     */
    fun start(): Boolean {
        return try {
            // The item has no file behind it; frames arrive through the Surface the loader
            // creates.
            val edited = EditedMediaItem.Builder(
                MediaItem.fromUri("transformer_surface_asset:")
            ).build()
            transformer.start(edited, outputFile.absolutePath)
            true
        } catch (e: RuntimeException) {
            // A RuntimeException from start means no export began; it is reported as false instead
            // of being thrown.
            false
        }
    }

    /**
     * Set the surface input format once: raw video of the given size in
     * full-range sRGB / BT.709. Ignored until the asset loader exists.
     */
    fun setContentFormat(width: Int, height: Int) {
        if (contentFormatSet) return
        val loader = surfaceAssetLoader ?: return
        // The flag is set before the call, so a setContentFormat that throws is never retried.
        contentFormatSet = true
        val format = Format.Builder()
            .setSampleMimeType("video/raw")
            .setWidth(width)
            .setHeight(height)
            .setColorInfo(ColorInfo.SRGB_BT709_FULL)
            .build()
        loader.setContentFormat(format)
    }

    /** Signal end of video input — the muxer will finalise the file. */
    fun stop() {
        // Until the content format is set the loader has no input to end, so the export could
        // never complete: it is cancelled and reported as failed.
        if (!contentFormatSet) {
            cancel()
            onFinished(null)
            return
        }
        surfaceAssetLoader?.signalEndOfInput()
    }

    /** Cancel the export, ignoring any failure. */
    fun cancel() {
        // Exceptions from cancel are swallowed so teardown never throws.
        runCatching { transformer.cancel() }
    }
}
