/*
 * Outcome of a pairing call: a payload, an HTTP error with an optional code and retry delay, or a
 * thrown exception.
 */
package com.raltebex.app.data.pairing

sealed class PairingResult<out T> {
    data class Success<T>(val data: T) : PairingResult<T>()

    data class ApiFailure(
        val httpStatus: Int,
        val errorCode: String?,
        val retryAfterSeconds: Long? = null,
    ) : PairingResult<Nothing>()

    data class TransportFailure(val cause: Throwable) : PairingResult<Nothing>()
}
