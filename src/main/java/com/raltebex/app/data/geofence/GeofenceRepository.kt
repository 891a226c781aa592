/*
 * Wraps the three geofence API calls so each returns a DevicesResult instead of throwing. Every
 * request gets a bearer header from the token store, and the shared call helper turns the Retrofit
 * response into success or a typed failure.
 */
package com.raltebex.app.data.geofence

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import com.raltebex.app.data.devices.DevicesResult
import retrofit2.Response

/**
 * Auth + error-envelope boundary for the geofence network calls. Does NOT own
 * registration with the OS — that is [GeofenceMonitor]'s job.
 */
internal class GeofenceRepository(
    private val api: GeofenceApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun getConfig(deviceId: String): DevicesResult<GeofenceConfigResponse> =
        call { api.getGeofenceConfig(bearer(), deviceId) }

    suspend fun putConfig(
        deviceId: String,
        enabled: Boolean? = null,
        enteredMode: String? = null,
        exitedMode: String? = null,
    ): DevicesResult<GeofenceConfigResponse> =
        call { api.putGeofenceConfig(bearer(), deviceId, GeofenceConfigRequest(enabled, enteredMode, exitedMode)) }

    suspend fun postEvent(deviceId: String, transition: String): DevicesResult<GeofenceEventResponse> =
        call { api.postGeofenceEvent(bearer(), deviceId, GeofenceEventRequest(transition)) }

    /**
     * The token is read from the store on every request rather than cached.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    /**
     * There are two try blocks. The first catches failures while sending the request, and the
     * second catches failures while reading the body, error body or headers; both map through
     * DevicesResult.fromThrown.
     */
    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> {
        val response =
            try {
                block()
            } catch (thrown: Exception) {
                return DevicesResult.fromThrown(thrown)
            }
        return try {
            val body = response.body()
            // A 2xx reply with no body, such as a 204, is reported as an ApiFailure with that
            // status.
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                // A 429 with "Retry-After: 30" yields retryAfterSeconds 30; a date-form header
                // fails toIntOrNull and becomes null.
                DevicesResult.ApiFailure(
                    httpStatus = response.code(),
                    errorCode = errorParser.parse(response.errorBody()),
                    retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (thrown: Exception) {
            DevicesResult.fromThrown(thrown)
        }
    }
}
