/*
 * Wraps the DetectionZonesApi calls, adding a bearer token from TokenStore and turning each
 * Retrofit response or thrown exception into a DevicesResult. Both public methods go through call,
 * so they share the same success and failure mapping.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

class DetectionZonesRepository(
    private val api: DetectionZonesApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun getDetectionZones(deviceId: String): DevicesResult<DetectionZonesResponse> =
        call { api.getDetectionZones(bearer(), deviceId) }

    suspend fun putDetectionZones(
        deviceId: String,
        body: DetectionZonesRequest,
    ): DevicesResult<DetectionZonesResponse> =
        call { api.putDetectionZones(bearer(), deviceId, body) }

    /**
     * The token is read again on every request, and with no stored token the header carries only
     * the prefix.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> {
        return try {
            val response = block()
            val body = response.body()
            // A success status with a null body still counts as ApiFailure.
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                // Only a whole-second Retry-After parses; the HTTP-date form gives null.
                val retryAfter = response.headers()["Retry-After"]?.toIntOrNull()
                DevicesResult.ApiFailure(
                    httpStatus = response.code(),
                    errorCode = errorParser.parse(response.errorBody()),
                    retryAfterSeconds = retryAfter,
                )
            }
        } catch (error: Exception) {
            DevicesResult.fromThrown(error)
        }
    }
}
