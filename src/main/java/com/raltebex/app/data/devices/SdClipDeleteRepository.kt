/*
 * Wraps the two delete API calls, adds a bearer header built from the stored token, and turns
 * every response or thrown exception into a DevicesResult.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

class SdClipDeleteRepository(
    private val api: SdClipDeleteApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun request(deviceId: String, clipId: String): DevicesResult<SdClipDeleteRequestResult> =
        call { api.request(bearer(), deviceId, SdClipDeleteRequest(clipId)) }

    suspend fun query(deviceId: String, clipId: String): DevicesResult<SdClipDeleteState> =
        call { api.query(bearer(), deviceId, clipId) }

    /**
     * The token is read again on each call, so the header reflects whatever TokenStore holds at
     * that moment.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    /**
     * A 2xx response with a null body still counts as an ApiFailure with its status code, and
     * Retry-After is kept only when it parses as whole seconds.
     */
    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> = try {
        val response = block()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            DevicesResult.Success(body)
        } else {
            DevicesResult.ApiFailure(
                httpStatus = response.code(),
                errorCode = errorParser.parse(response.errorBody()),
                retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
            )
        }
    } catch (cause: Exception) {
        DevicesResult.fromThrown(cause)
    }
}
