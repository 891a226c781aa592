package com.raltebex.app.ui.devices

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Log
import android.util.LruCache
import com.raltebex.app.data.devices.ThumbnailIdentity
import java.io.ByteArrayInputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads a device thumbnail from the presigned GET URL the backend `thumbnail_url` string
 * carries. The URL is used for the request only and is never logged. A JPEG whose EXIF
 * orientation says so is rotated 180 deg. Lookup order: memory LRU → disk cache → network.
 * The disk cache is written only after the fetched bytes decode, so no failed fetch is
 * ever persisted.
 *
 * Cache keys derive from the [ThumbnailIdentity] handed in by the caller — never from the
 * presigned URL, so signature material never keys a cache on disk.
 *
 * A failed, non-2xx, malformed-URL or undecodable fetch is reported through [log] and leaves
 * the placeholder in place; there is no synthetic fallback and no automatic retry.
 */
class DeviceThumbnailLoader(
    private val client: OkHttpClient,
    private val log: (String) -> Unit = { message -> Log.w(LOG_TAG, message) },
    private val decode: (ByteArray, Int, Int) -> Bitmap? = { bytes, reqWidth, reqHeight ->
        decodeSampledBitmapFromByteArray(bytes, reqWidth, reqHeight)
            ?.let { applyExifRotation(bytes, it) }
    },
) {
    /** Why a thumbnail was not shown, as diagnostic facts — never a secret, never silent. */
    sealed interface Failure {
        /** Response code outside 2xx — the presigned URL may have outlived its signature. */
        data class Http(val code: Int) : Failure

        /** The backend string is not a valid HTTP URL. */
        data object MalformedUrl : Failure

        /** The fetch itself failed with an IOException. */
        data object Transport : Failure

        /** Bytes arrived but are not decodable as an image. */
        data class Undecodable(val byteCount: Int) : Failure
    }

    /**
     * Returns the decoded thumbnail or null when it cannot be shown. On HTTP 403
     * [onSignatureExpired] is invoked before the failure is reported.
     */
    suspend fun load(
        url: String,
        identity: ThumbnailIdentity?,
        reqWidth: Int,
        reqHeight: Int,
        onSignatureExpired: (() -> Unit)? = null,
    ): Bitmap? =
        withContext(Dispatchers.IO) {
            val key = cacheKey(identity, reqWidth, reqHeight)
            // A memory hit returns before disk or network. A null key (no identity) skips memory
            // entirely.
            key?.let { memoryCache.get(it) }?.let { return@withContext it }

            // Disk is consulted before any network; a failed/undecodable fetch never reaches put().
            val diskBytes = ThumbnailDiskCache.get(identity)
            val bytes =
                diskBytes ?: run {
                    val request =
                        try {
                            // OkHttp rejects a string that is not an http or https URL with
                            // IllegalArgumentException, which is reported as MalformedUrl.
                            Request.Builder().url(url).build()
                        } catch (_: IllegalArgumentException) {
                            notShown(Failure.MalformedUrl, identity)
                            return@withContext null
                        }
                    try {
                        client.newCall(request).execute().use { response ->
                            if (!response.isSuccessful) {
                                if (response.code == HTTP_FORBIDDEN) {
                                    // The caller hears about the expired signature before the
                                    // failure is logged.
                                    onSignatureExpired?.invoke()
                                }
                                notShown(Failure.Http(response.code), identity)
                                return@withContext null
                            }
                            // The body is read completely inside use, so the response is closed on
                            // this path and on the early return.
                            response.body!!.bytes()
                        }
                    } catch (_: IOException) {
                        // This covers failures from both execute() and the body read.
                        notShown(Failure.Transport, identity)
                        return@withContext null
                    }
                }

            // Decode fully BEFORE persisting: a non-image body must never reach the disk cache.
            val bitmap =
                decode(bytes, reqWidth, reqHeight) ?: run {
                    // Only the byte count is logged, never the content.
                    notShown(Failure.Undecodable(bytes.size), identity)
                    return@withContext null
                }
            // Bytes that came from disk are already persisted. Only freshly fetched bytes that
            // decoded are written.
            if (diskBytes == null) {
                ThumbnailDiskCache.put(identity, bytes)
            }

            // Re-check so that a bitmap an earlier concurrent load already cached keeps its
            // memory-LRU slot.
            if (key != null && memoryCache.get(key) == null) {
                memoryCache.put(key, bitmap)
            }
            bitmap
        }

    /**
     * Cache-only read: returns an already-decoded still from the memory LRU, or — on a
     * memory miss — decodes the disk-cached bytes, without ever touching the network.
     * Returns null when nothing is cached or there is no identity.
     */
    suspend fun loadCached(
        identity: ThumbnailIdentity?,
        reqWidth: Int,
        reqHeight: Int,
    ): Bitmap? =
        withContext(Dispatchers.IO) {
            // Without an identity no cache layer is read, so this method returns null.
            val key = cacheKey(identity, reqWidth, reqHeight) ?: return@withContext null
            memoryCache.get(key)?.let { return@withContext it }
            val bytes = ThumbnailDiskCache.get(identity) ?: return@withContext null
            val bitmap = decode(bytes, reqWidth, reqHeight) ?: return@withContext null
            // Re-check before put so an earlier concurrent decode keeps its memory-LRU slot.
            if (memoryCache.get(key) == null) {
                memoryCache.put(key, bitmap)
            }
            bitmap
        }

    /**
     * Drops both cache layers for one tile: the memory-LRU entry for the given decoded
     * size and the disk-cached bytes of [identity]. Idempotent on an absent entry.
     */
    suspend fun evict(
        identity: ThumbnailIdentity?,
        reqWidth: Int,
        reqHeight: Int,
    ) {
        withContext(Dispatchers.IO) {
            // Only the entry for this decoded size is dropped. Memory entries of the same identity
            // at other sizes stay cached.
            cacheKey(identity, reqWidth, reqHeight)?.let { memoryCache.remove(it) }
            ThumbnailDiskCache.remove(identity)
        }
    }

    /** Reports why a thumbnail was not shown; nothing is written to any cache. */
    private fun notShown(
        failure: Failure,
        identity: ThumbnailIdentity?,
    ) = log(diagnosticMessage(failure, identity))

    // The caches live in the companion, so every loader instance shares them. Entries are keyed by
    // identity and size only, not by the decode function.
    companion object {
        /** LRU cache for decoded thumbnail Bitmaps, sized in KB to an eighth of the max heap. */
        val memoryCache: LruCache<String, Bitmap> =
            object : LruCache<String, Bitmap>(
                (
                    Runtime.getRuntime()
                        .maxMemory() / 1024
                ).toInt() / 8
            ) {
                // Measured in KB to match the capacity unit. Integer division makes a bitmap under
                // 1024 bytes weigh 0.
                override fun sizeOf(
                    key: String,
                    bitmap: Bitmap,
                ): Int = bitmap.byteCount / 1024
            }

        /** Clears the in-memory thumbnail LRU; the disk cache is left untouched. */
        fun clearMemory() {
            memoryCache.evictAll()
        }

        /**
         * Cache identity built from the device and event ids. A null or empty id means no
         * reliable identity and therefore no cache use at all.
         */
        fun cacheIdentity(
            deviceId: String?,
            eventId: String?,
        ): ThumbnailIdentity? {
            if (deviceId.isNullOrEmpty() || eventId.isNullOrEmpty()) return null
            // The key joins both ids, and cacheKey appends the size. For device "d1", event "e7"
            // and a 320x180 request, the memory key is "d1|e7|320x180".
            return ThumbnailIdentity(deviceId, "$deviceId|$eventId")
        }

        /** Memory-cache key = [identity] + requested decoded size; null when no identity. */
        internal fun cacheKey(
            identity: ThumbnailIdentity?,
            reqWidth: Int,
            reqHeight: Int,
        ): String? {
            if (identity == null) return null
            return "${identity.key}|${reqWidth}x${reqHeight}"
        }

        /** Memory-only probe: never touches disk or network. */
        fun cached(
            identity: ThumbnailIdentity?,
            reqWidth: Int,
            reqHeight: Int,
        ): Bitmap? {
            val key = cacheKey(identity, reqWidth, reqHeight) ?: return null
            return memoryCache.get(key)
        }

        fun diagnosticMessage(
            failure: Failure,
            identity: ThumbnailIdentity?,
        ): String {
            // Only the identity key is logged; the presigned URL never reaches the message.
            val subject = if (identity == null) "thumbnail(no cache identity)" else "thumbnail ${identity.key}"
            val cause =
                when (failure) {
                    is Failure.Http ->
                        if (failure.code ==
                            HTTP_FORBIDDEN
                        ) {
                            "HTTP $HTTP_FORBIDDEN (presigned signature expired; reported to the caller)"
                        } else {
                            "HTTP ${failure.code}"
                        }
                    Failure.Transport -> "transport failure (IOException)"
                    Failure.MalformedUrl -> "backend string is not a valid HTTP URL"
                    is Failure.Undecodable -> "${failure.byteCount} bytes not decodable by BitmapFactory"
                }
            return "$subject not shown: $cause; placeholder kept, no retry"
        }

        /** Largest power-of-two sample size that keeps both halved dimensions at or above the request. */
        fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int,
        ): Int {
            // Pair order is height first, then width.
            val (height: Int, width: Int) = options.outHeight to options.outWidth
            var inSampleSize = 1
            if (height > reqHeight || width > reqWidth) {
                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2
                // The halves must stay at or above the request after division. For a 4000x3000
                // source and a 500x500 request, the halves are 2000x1500 and the loop stops at 4,
                // giving a 1000x750 decode.
                while (halfHeight / inSampleSize >= reqHeight &&
                    halfWidth / inSampleSize >= reqWidth
                ) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        }

        /** Decodes the bounds first, then the bytes at the computed sample size. */
        fun decodeSampledBitmapFromByteArray(
            bytes: ByteArray,
            reqWidth: Int,
            reqHeight: Int,
        ): Bitmap? =
            BitmapFactory.Options()
                .run {
                    inJustDecodeBounds = true
                    // This first pass only fills outWidth and outHeight; no bitmap is allocated.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)
                    inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)
                    // The same Options object is reused, so the flag must be cleared or the second
                    // decode would also return only bounds.
                    inJustDecodeBounds = false
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size, this)
                }

        /**
         * Rotates [bitmap] 180 deg exactly when the source bytes carry EXIF Orientation 3.
         * Any other orientation value or an unreadable header leaves the decode untouched.
         */
        fun applyExifRotation(
            bytes: ByteArray,
            bitmap: Bitmap,
        ): Bitmap {
            val orientation =
                try {
                    ExifInterface(ByteArrayInputStream(bytes))
                        .getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL,
                        )
                } catch (_: IOException) {
                    // An unreadable EXIF header keeps the unrotated decode.
                    return bitmap
                }
            if (orientation != ExifInterface.ORIENTATION_ROTATE_180) return bitmap
            val matrix = Matrix().apply { postRotate(180f) }
            // With filter true, the rotated copy is a new bitmap produced with filtering.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /** HTTP status the diagnostic names as a likely expired presigned signature. */
        private const val HTTP_FORBIDDEN = 403
    }
}
