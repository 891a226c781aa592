package com.raltebex.app.data.push

/**
 * Result of a single push register/unregister call. A transport failure is distinct from a
 * server rejection so the caller can tell them apart.
 */
sealed interface PushResult<out T> {
    /**
     * T : Any keeps null out of Success. The failure types use Nothing, so with `out T` they fit
     * any PushResult<T>.
     */
    data class Success<T : Any>(val data: T) : PushResult<T>
    /** Server responded !2xx or with an empty body; errorCode is the parsed error code, or null. */
    data class ApiFailure(val httpStatus: Int, val errorCode: String?) : PushResult<Nothing>
    /** Any exception thrown while making the call or reading its response. */
    data class TransportFailure(val cause: Throwable) : PushResult<Nothing>
}
