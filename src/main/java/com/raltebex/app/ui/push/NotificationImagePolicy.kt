package com.raltebex.app.ui.push

/**
 * Policy for remote notification images on Android: the FCM 1 MB size limit
 * and the set of MIME types FCM fully supports.
 */
object NotificationImagePolicy {
    /** FCM notification image size limit for Android: 1 megabyte. */
    const val MAX_IMAGE_BYTES: Long = 1_048_576L

    /** MIME types FCM fully supports on Android. */
    val FULLY_SUPPORTED_MIME_TYPES: Set<String> =
        setOf("image/jpeg", "image/png", "image/bmp")

    /**
     * Size rejection wins over decodability: an oversized file is reported as TooLarge even if it
     * would not decode.
     */
    sealed interface Verdict {
        /** The image may be attached. [fullySupportedType] false means the type is outside the fully supported set. */
        data class Accepted(val byteCount: Long, val mimeType: String?, val fullySupportedType: Boolean) : Verdict

        /** The declared or downloaded size exceeds the 1 MB FCM limit. */
        data class TooLarge(val byteCount: Long) : Verdict

        /** Android's built-in image support could not identify the resource. */
        data class Undecodable(val byteCount: Long) : Verdict
    }

    /**
     * Classify an image. [decodedMimeType] is the MIME type Android's image
     * library identified (null when it could not decode). Size is checked first.
     */
    fun verdict(byteCount: Long, decodedMimeType: String?): Verdict = when {
        // The limit itself is allowed: 1_048_576 bytes is accepted, and 1_048_577 is TooLarge.
        byteCount > MAX_IMAGE_BYTES -> Verdict.TooLarge(byteCount)
        // The type check is case-insensitive, so "image/PNG" counts as fully supported. Other
        // decodable types are still Accepted, only flagged.
        decodedMimeType.isNullOrEmpty() -> Verdict.Undecodable(byteCount)
        else -> Verdict.Accepted(
            byteCount = byteCount,
            mimeType = decodedMimeType,
            fullySupportedType = decodedMimeType.lowercase() in FULLY_SUPPORTED_MIME_TYPES,
        )
    }

    /**
     * Diagnostic for a rejected image, or null when accepted.
     * It carries byte counts only; URLs and payload contents never appear here.
     */
    fun diagnosticMessage(verdict: Verdict, byteCountSource: String): String? = when (verdict) {
        is Verdict.Accepted -> null
        is Verdict.TooLarge ->
            "notification image rejected: $byteCountSource ${verdict.byteCount} bytes exceeds FCM Android limit $MAX_IMAGE_BYTES; falling back to text-only notification"
        is Verdict.Undecodable ->
            "notification image rejected: ${verdict.byteCount} bytes not decodable by built-in Android image support; falling back to text-only notification"
    }
}
