/*
 * Fetches a device's day timeline and coverage summary and wraps each outcome in a DevicesResult.
 * Both calls send a bearer header built from the stored token and go through call, which turns
 * exceptions and unsuccessful or bodiless responses into failure values rather than throwing.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

class TimelineRepository(
    private val api: TimelineApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser
) {

    suspend fun getTimeline(deviceId: String, date: String, tz: String): DevicesResult<TimelineResponse> =
        call { api.getTimeline(bearer(), deviceId, date, tz) }

    suspend fun getCoverageSummary(deviceId: String, dayStarts: List<String>): DevicesResult<CoverageSummaryResponse> =
        call { api.getCoverageSummary(bearer(), deviceId, dayStarts.joinToString(",")) }

    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T : Any> call(block: suspend () -> Response<T>): DevicesResult<T> {
        val response = try {
            block()
        } catch (e: Exception) {
            return DevicesResult.fromThrown(e)
        }
        return try {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                // A successful status with a null body also lands here; Retry-After is kept only
                // as a plain integer, so an HTTP-date value becomes null.
                DevicesResult.ApiFailure(
                    response.code(),
                    errorParser.parse(response.errorBody()),
                    response.headers()["Retry-After"]?.toIntOrNull()
                )
            }
        } catch (e: Exception) {
            DevicesResult.fromThrown(e)
        }
    }
}
