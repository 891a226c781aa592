/*
 * Prepares an event clip for sharing. source asks the repository for a clip URL and turns the
 * response into an EventClipDownloadSource with a derived file name. fetch then downloads that URL
 * into "event-clips" under cacheDir and pairs the file with the content type from the same
 * response. Repository failures pass through unchanged. An empty URL or a failed download becomes
 * a DecodeFailure.
 */
package com.raltebex.app.data.events

import com.raltebex.app.data.devices.DevicesResult
import com.raltebex.app.data.devices.SdClipBytesDownloader
import java.io.File

/**
 * 共有用のイベントクリップを用意する。
 * `clip/url` でダウンロード元を取得し、`event-clips` へ実体ファイルをダウンロードする。
 */
class EventClipShareFileFetcher(
    private val repository: EventsRepository,
    private val cacheDir: File,
    private val downloader: SdClipBytesDownloader,
) {
    /** `clip/url` の URL から `event-clips` へダウンロードし、ファイルと clip/url が返した MIME を返す。 */
    suspend fun fetch(
        target: EventShareTarget,
        onProgress: (Int) -> Unit = {},
    ): DevicesResult<ShareFile> {
        // Every non-success result from source is returned as is, so fetch never starts a download
        // without a URL.
        val source =
            when (val loaded = source(target)) {
                is DevicesResult.Success -> loaded.data
                is DevicesResult.ApiFailure -> return loaded
                is DevicesResult.TransportFailure -> return loaded
                is DevicesResult.DecodeFailure -> return loaded
            }
        val fileName = source.fileName
        // The file name comes from source, so the backend filename rules apply to the cached file
        // as well.
        return when (val out = downloader.download(source.url, cacheDir, "event-clips", fileName, onProgress)) {
            is SdClipBytesDownloader.Outcome.Success ->
                DevicesResult.Success(ShareFile(out.file, source.contentType))
            // A download failure is reported as a DecodeFailure carrying only a message.
            SdClipBytesDownloader.Outcome.Failure ->
                DevicesResult.DecodeFailure(IllegalStateException("clip download from S3 failed"))
        }
    }

    /** `clip/url` の取得だけを行い、ダウンロード元に変換する。 */
    suspend fun source(target: EventShareTarget): DevicesResult<EventClipDownloadSource> =
        when (val fetched = repository.createEventClipUrl(target.eventId, target.deviceId)) {
            is DevicesResult.Success -> {
                val clip = fetched.data
                // A null URL is treated the same as an empty one.
                val url = clip.url.orEmpty()
                if (url.isNotEmpty()) {
                    // The backend filename keeps only its last segment, so "a/b/clip.mp4" gives
                    // "clip.mp4", while "x/.." is rejected and event id "evt1" gives "evt1.mp4".
                    DevicesResult.Success(
                        EventClipDownloadSource(
                            eventId = target.eventId,
                            url = url,
                            fileName = fileName(clip.filename, target.eventId),
                            contentType = clip.contentType,
                        ),
                    )
                } else {
                    // A successful response without a URL is still returned as a failure.
                    DevicesResult.DecodeFailure(IllegalStateException("clip/url 200 without url"))
                }
            }
            is DevicesResult.ApiFailure -> fetched
            is DevicesResult.TransportFailure -> fetched
            is DevicesResult.DecodeFailure -> fetched
        }

    /** サーバの filename の末尾要素を使い、空や `.`・`..` なら event_id から作る。 */
    private fun fileName(
        backendFilename: String?,
        eventId: String,
    ): String =
        backendFilename?.substringAfterLast('/')?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            ?: "${eventId.substringAfterLast('/')}.mp4"

    /** 共有するファイルと MIME 種別。 */
    data class ShareFile(val file: File, val contentType: String?)
}
