package com.raltebex.app.data.firmware

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import com.raltebex.app.data.devices.DevicesResult
import retrofit2.Response

/**
 * Firmware-update access. Every request carries a `Bearer` authorization header built from the
 * stored access token, read anew for each call.
 *
 * A successful response with a body becomes [DevicesResult.Success]; any other response becomes
 * [DevicesResult.ApiFailure] with the error code from the shared [ApiErrorParser] and the
 * `Retry-After` header; a thrown exception is mapped by [DevicesResult.fromThrown].
 */
class FirmwareRepository(
    private val api: FirmwareApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {

    suspend fun getFirmware(deviceId: String): DevicesResult<FirmwareStatus> =
        call { api.getFirmware(bearer(), deviceId) }

    suspend fun startUpdate(deviceId: String): DevicesResult<FirmwareUpdateAccepted> =
        call { api.startUpdate(bearer(), deviceId) }

    /**
     * Without a stored token the header becomes "Bearer " and the request is still sent.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> = try {
        val response = block()
        val body = response.body()
        // A 2xx response with no body, such as 204, falls through to ApiFailure carrying that 2xx
        // code.
        if (response.isSuccessful && body != null) {
            DevicesResult.Success(body)
        } else {
            // Retry-After is read as whole seconds only, so "120" gives 120, while an HTTP-date or
            // missing header gives null.
            DevicesResult.ApiFailure(
                response.code(),
                errorParser.parse(response.errorBody()),
                response.headers()["Retry-After"]?.toIntOrNull(),
            )
        }
    } catch (e: Exception) {
        DevicesResult.fromThrown(e)
    }
}
