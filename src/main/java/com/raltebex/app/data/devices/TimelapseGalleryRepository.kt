/*
 * Fetches a device's timelapse day list through TimelapseGalleryApi, sending a bearer header built
 * from the stored access token. The shared call wrapper turns each Retrofit Response into a
 * DevicesResult: Success, ApiFailure carrying status, parsed error code and Retry-After, or the
 * result of fromThrown for an exception.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

class TimelapseGalleryRepository(
    private val api: TimelapseGalleryApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun getTimelapseDays(deviceId: String): DevicesResult<TimelapseListResponse> =
        call { api.getTimelapseDays(bearer(), deviceId) }

    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> =
        try {
            val response = block()
            val body = response.body()
            // A 2xx response with no body is still reported as ApiFailure.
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
            DevicesResult.fromThrown(e)
        }
}
