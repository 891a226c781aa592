/*
 * Wraps each live-session endpoint so it returns a DevicesResult instead of a raw response or
 * exception. Every public method builds the bearer header, calls LiveSessionApi and passes the
 * Retrofit Response to call, which decides between Success, ApiFailure and fromThrown. Apart from
 * the injected collaborators nothing is shared, so the calls can run in any order.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

class LiveSessionRepository(
    private val api: LiveSessionApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun webrtcCredentials(deviceId: String): DevicesResult<LiveWebrtcResponse> =
        call { api.getWebrtcCredentials(bearer(), deviceId) }

    suspend fun startLive(deviceId: String, sessionHint: String? = null): DevicesResult<LiveStartResponse> =
        call { api.startLive(bearer(), deviceId, LiveStartRequest(sessionHint)) }

    suspend fun liveStatus(deviceId: String, sessionId: String? = null): DevicesResult<LiveStatusResponse> =
        call { api.liveStatus(bearer(), deviceId, sessionId) }

    suspend fun stopLive(deviceId: String, sessionId: String? = null): DevicesResult<LiveStopResponse> =
        call { api.stopLive(bearer(), deviceId, LiveStopRequest(sessionId)) }

    /**
     * The token is read again on every request; with no stored token the header is just "Bearer "
     * with nothing after it.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> = try {
        val response = block()
        val body = response.body()
        // A 2xx reply with no body, such as a 204, falls through to ApiFailure carrying that
        // success code.
        if (response.isSuccessful && body != null) {
            DevicesResult.Success(body)
        } else {
            DevicesResult.ApiFailure(
                httpStatus = response.code(),
                errorCode = errorParser.parse(response.errorBody()),
                retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
            )
        }
    } catch (e: Exception) {
        // Exceptions from the request are returned as a result rather than thrown to the caller.
        DevicesResult.fromThrown(e)
    }
}
