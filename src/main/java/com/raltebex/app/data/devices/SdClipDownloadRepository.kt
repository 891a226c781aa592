/*
 * Wraps four SD clip download endpoints (request, query by clip, cancel, query by command) as
 * suspend calls that return DevicesResult. Each public method builds its arguments, adds a bearer
 * header read from the token store, and hands the API call to call(). call() turns the response or
 * a thrown exception into Success, ApiFailure or the result of fromThrown. The class keeps no
 * state beyond its injected dependencies.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

class SdClipDownloadRepository(
    private val api: SdClipDownloadApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    /**
     * The target supplies clipId and stream for the body; eventId stays null unless the caller
     * passes one.
     */
    suspend fun requestDownload(
        deviceId: String,
        target: SdClipDownloadTarget,
        eventId: String? = null,
    ): DevicesResult<SdClipDownloadAccepted> = call {
        api.requestDownload(
            authorization = bearer(),
            deviceId = deviceId,
            body = SdClipDownloadRequest(
                clipId = target.clipId,
                eventId = eventId,
                stream = target.stream,
            ),
        )
    }

    /**
     * waitSeconds is passed to the API unchanged, and is null when omitted.
     */
    suspend fun queryByClipId(
        deviceId: String,
        target: SdClipDownloadTarget,
        waitSeconds: Int? = null,
    ): DevicesResult<SdClipDownloadState> = call {
        api.queryByClipId(
            authorization = bearer(),
            deviceId = deviceId,
            clipId = target.clipId,
            stream = target.stream,
            waitSeconds = waitSeconds,
        )
    }

    suspend fun cancelDownload(
        deviceId: String,
        commandId: String,
    ): DevicesResult<SdClipDownloadCancelResult> = call {
        api.cancelDownload(
            authorization = bearer(),
            deviceId = deviceId,
            body = SdClipDownloadCancelRequest(commandId = commandId),
        )
    }

    suspend fun queryByCommandId(
        deviceId: String,
        commandId: String,
    ): DevicesResult<SdClipDownloadState> = call {
        api.queryByCommandId(
            authorization = bearer(),
            deviceId = deviceId,
            commandId = commandId,
        )
    }

    /**
     * Reads the store on every call, so each request uses whatever token is stored at that moment.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken ?: ""}"

    /**
     * block() runs inside the try, so failures from the network or body conversion come back as a
     * result instead of being thrown to the caller.
     */
    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> {
        try {
            val response = block()
            val body = response.body()
            // A successful status with no body still counts as a failure: a 204 gives ApiFailure
            // with httpStatus 204.
            return if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                DevicesResult.ApiFailure(
                    httpStatus = response.code(),
                    errorCode = errorParser.parse(response.errorBody()),
                    retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (e: Exception) {
            return DevicesResult.fromThrown(e)
        }
    }
}
