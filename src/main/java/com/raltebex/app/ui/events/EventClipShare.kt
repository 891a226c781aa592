package com.raltebex.app.ui.events

import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import com.raltebex.app.data.events.EventClipShareFileFetcher

import java.io.File

/**
 * Hands a fetched event-clip `mp4` to another app via a `FileProvider`
 * `content://` URI plus a share `Intent`.
 */
object EventClipShare {
    private const val MIME_VIDEO_MP4 = "video/mp4"

    /** Builds the `ACTION_SEND` chooser, or `null` when the file is not under a `<paths>` root. */
    fun chooserIntent(context: Context, file: File, contentType: String?): Intent? {
        val uri = try {
            // The authority must match the provider declared for "<package>.fileprovider".
            // getUriForFile throws IllegalArgumentException for files outside its configured
            // paths.
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        } catch (_: IllegalArgumentException) {
            return null
        }
        val send = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, uri)
            // A null or empty content type falls back to video/mp4.
            type = if (contentType.isNullOrEmpty()) MIME_VIDEO_MP4 else contentType
            // Without this grant the receiving app cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return Intent.createChooser(send, null)
    }

    /** Opens the system share chooser. No-ops (silently) when the file can't be shared. */
    fun share(context: Context, shareFile: EventClipShareFileFetcher.ShareFile) {
        val chooser = chooserIntent(context, shareFile.file, shareFile.contentType) ?: return
        context.startActivity(chooser)
    }
}
