/*
 * Wraps the thumbnail API so each call sends a bearer token read at call time and returns a
 * DevicesResult instead of a raw Retrofit response or a thrown exception.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

/**
 * Client for the cloud thumbnail proxy. Authenticates with the stored access
 * token and resolves each call to a sealed [DevicesResult] via the shared error
 * parser.
 */
class SdThumbnailRepository(
    private val api: SdThumbnailApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {

    suspend fun request(deviceId: String, clipId: String): DevicesResult<SdThumbnailRequestResult> =
        call { api.request(bearer(), deviceId, SdThumbnailRequest(clipId = clipId)) }

    suspend fun query(deviceId: String, clipId: String): DevicesResult<SdThumbnailState> =
        call { api.query(bearer(), deviceId, clipId) }

    /**
     * With no stored token, the header carries only the Bearer prefix.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> = try {
        val response = block()
        val body = response.body()
        // A 2xx reply with no body counts as a failure, not a success.
        if (response.isSuccessful && body != null) {
            DevicesResult.Success(body)
        } else {
            // Retry-After is kept only when it parses as whole seconds; an HTTP-date value becomes
            // null.
            DevicesResult.ApiFailure(
                httpStatus = response.code(),
                errorCode = errorParser.parse(response.errorBody()),
                retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
            )
        }
    } catch (t: Exception) {
        DevicesResult.fromThrown(t)
    }
}
