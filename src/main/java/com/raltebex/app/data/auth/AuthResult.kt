package com.raltebex.app.data.auth

/**
 * Typed outcome of an auth operation, exactly three cases:
 *
 *  - [Success] — the result data.
 *  - [ApiFailure] — the back end answered with an HTTP status and an optional error code.
 *  - [TransportFailure] — the request failed with the given cause.
 */
sealed class AuthResult<out T> {
    data class Success<T>(
        val data: T,
    ) : AuthResult<T>()

    /**
     * Failures are typed Nothing, so either failure case fits any AuthResult<T> without casts.
     */
    data class ApiFailure(
        val httpStatus: Int,
        /** Decoded `error` code, or null when there is none. */
        val errorCode: String?,
    ) : AuthResult<Nothing>()

    data class TransportFailure(
        val cause: Throwable,
    ) : AuthResult<Nothing>()
}
