/*
 * Sends device commands and queries to the server through DeviceCommandsApi and turns every
 * outcome into a DevicesResult instead of throwing. Each public method builds its request body,
 * wraps the API call in a lambda and hands it to call. call runs the lambda, checks the response
 * and converts any errors. bearer is evaluated inside each lambda, so the token is read from
 * TokenStore at the moment the request runs.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

/**
 * Thin command layer over Retrofit. Each call sends the stored access token as a bearer
 * header and maps the response into a [DevicesResult].
 */
class DeviceCommandsRepository(
    private val api: DeviceCommandsApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {

    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    suspend fun siren(deviceId: String, enabled: Boolean): DevicesResult<CommandAcceptedResponse> =
        call { api.siren(bearer(), deviceId, SirenRequest(enabled)) }

    suspend fun spotlight(deviceId: String, enabled: Boolean): DevicesResult<CommandAcceptedResponse> =
        call { api.spotlight(bearer(), deviceId, SpotlightRequest(enabled)) }

    /**
     * speed and presetId default to null and are passed unchanged into PtzRequest, so callers
     * sending a plain action can leave them out.
     */
    suspend fun ptz(
        deviceId: String,
        action: String,
        speed: String? = null,
        presetId: String? = null,
    ): DevicesResult<CommandAcceptedResponse> =
        call { api.ptz(bearer(), deviceId, PtzRequest(action, speed, presetId)) }

    suspend fun commandStatus(deviceId: String, commandId: String): DevicesResult<CommandStatusResponse> =
        call { api.commandStatus(bearer(), deviceId, commandId) }

    suspend fun wifiReset(deviceId: String): DevicesResult<CommandAcceptedResponse> =
        call { api.wifiReset(bearer(), deviceId) }

    suspend fun ptzPresets(deviceId: String): DevicesResult<PtzPresetsResponse> =
        call { api.ptzPresets(bearer(), deviceId) }

    /** Renames a saved PTZ preset and sets its sort order. */
    suspend fun renamePreset(
        deviceId: String, presetId: String, name: String, sortOrder: Int,
    ): DevicesResult<PtzPreset> =
        call { api.renamePtzPreset(bearer(), deviceId, presetId, RenamePresetRequest(name, sortOrder)) }

    /** Two-way audio session control. */
    suspend fun talkSession(deviceId: String, sessionAction: String): DevicesResult<CommandAcceptedResponse> =
        call { api.talkSession(bearer(), deviceId, TalkSessionRequest(sessionAction)) }

    /** Battery heater mode override. */
    suspend fun batteryHeater(deviceId: String, mode: String): DevicesResult<CommandAcceptedResponse> =
        call { api.batteryHeater(bearer(), deviceId, BatteryHeaterRequest(mode)) }

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> {
        // Exceptions thrown while making the request, such as network failures, end the call early
        // through fromThrown, so the code below only runs with a real Response.
        val response = try {
            block()
        } catch (exception: Exception) {
            return DevicesResult.fromThrown(exception)
        }
        // A second try covers reading the body, parsing the error body and reading headers, any of
        // which can also throw.
        return try {
            val body = response.body()
            // Success needs both a 2xx status and a non-null body; for example, a 204 with no body
            // becomes an ApiFailure with httpStatus 204.
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                DevicesResult.ApiFailure(
                    httpStatus = response.code(),
                    errorCode = errorParser.parse(response.errorBody()),
                    // Retry-After, when present and numeric, is passed on as seconds.
                    retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (exception: Exception) {
            DevicesResult.fromThrown(exception)
        }
    }
}
