package com.raltebex.app.data.devices

import java.util.concurrent.CancellationException

/**
 * Typed result of a device call. Cancellation ([CancellationException])
 * is rethrown rather than wrapped so a caller's structured concurrency
 * keeps working.
 */
sealed class DevicesResult<out T> {
    /**
     * The repository builds this only from a successful response with a non-null body.
     */
    data class Success<T>(val data: T) : DevicesResult<T>()

    /**
     * Server returned an unsuccessful response or an empty body.
     * [errorCode] is the code parsed from the error body, if any.
     */
    data class ApiFailure(
        val httpStatus: Int,
        val errorCode: String?,
        val retryAfterSeconds: Int? = null,
    ) : DevicesResult<Nothing>()

    /** Any non-cancellation exception thrown while making the call. */
    data class TransportFailure(val cause: Throwable) : DevicesResult<Nothing>()

    data class DecodeFailure(val cause: Throwable) : DevicesResult<Nothing>()

    companion object {
        fun fromThrown(e: Exception): DevicesResult<Nothing> {
            // On the JVM, coroutine cancellation is this class, so a cancelled caller stops rather
            // than seeing a TransportFailure.
            if (e is CancellationException) throw e
            return TransportFailure(e)
        }
    }
}
