/*
 * Wraps the recording-policy and timelapse endpoints so callers get a DevicesResult instead of a
 * raw Retrofit Response or an exception. Each public method builds the bearer header from the
 * token store and hands its API call to call, which sorts the outcome into success, API failure or
 * thrown error.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

class RecordingPolicyRepository(
    private val api: RecordingPolicyApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser
) {
    suspend fun getRecordingPolicy(deviceId: String): DevicesResult<RecordingPolicyResponse> =
        call { api.getRecordingPolicy(bearer(), deviceId) }

    suspend fun putRecordingPolicy(
        deviceId: String,
        body: RecordingPolicyRequest
    ): DevicesResult<RecordingPolicyResponse> =
        call { api.putRecordingPolicy(bearer(), deviceId, body) }

    suspend fun getTimelapseConfig(deviceId: String): DevicesResult<TimelapseConfigResponse> =
        call { api.getTimelapseConfig(bearer(), deviceId) }

    suspend fun putTimelapseConfig(
        deviceId: String,
        body: TimelapseConfigRequest
    ): DevicesResult<TimelapseConfigResponse> =
        call { api.putTimelapseConfig(bearer(), deviceId, body) }

    /**
     * Reads the token store on every request, so a newly stored token is used by the next call.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> =
        try {
            val response = block()
            val body = response.body()
            // A 2xx reply with no body, such as a 204, still takes the ApiFailure branch and
            // carries that success code.
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                // Retry-After is kept only when it is whole seconds: "120" gives 120, while the
                // HTTP-date form gives null.
                DevicesResult.ApiFailure(
                    response.code(),
                    errorParser.parse(response.errorBody()),
                    response.headers()["Retry-After"]?.toIntOrNull()
                )
            }
        } catch (e: Exception) {
            // Exceptions from the request or from parsing become a result here instead of reaching
            // the caller.
            DevicesResult.fromThrown(e)
        }
}
