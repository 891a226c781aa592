/*
 * Each public method hands `call` a suspend block that invokes the API with a freshly built
 * Authorization header, and `call` turns the Retrofit response into a `DevicesResult`. A
 * successful response with a body becomes `Success`, and any other response becomes `ApiFailure`
 * with its status and parsed error code. Thrown exceptions go through `fromThrown`, which rethrows
 * cancellation.
 */
package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

/**
 * Wraps [DevicesApi] calls with a Bearer header and error classification.
 * The Bearer header is read from [TokenStore] on every call.
 */
class DevicesRepository(
    private val api: DevicesApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {

    suspend fun listDevices(): DevicesResult<DeviceListResponse> =
        call { api.listDevices(bearer()) }

    suspend fun listRemovedDevices(): DevicesResult<RemovedDeviceListResponse> =
        call { api.listRemovedDevices(bearer()) }

    suspend fun getHome(): DevicesResult<AppHomeResponse> =
        call { api.getHome(bearer()) }

    suspend fun getDevice(deviceId: String): DevicesResult<AppDeviceDetail> =
        call { api.getDevice(bearer(), deviceId) }

    suspend fun refreshSimUsage(deviceId: String): DevicesResult<SimUsageRefreshResponse> =
        call { api.refreshSimUsage(bearer(), deviceId) }

    suspend fun renameDevice(deviceId: String, displayName: String): DevicesResult<AppDeviceSummary> =
        call { api.renameDevice(bearer(), deviceId, RenameDeviceRequest(displayName)) }

    /**
     * When no token is stored, the header is still built and the request still made, so the
     * server's response decides the outcome.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> = try {
        val response = block()
        val body = response.body()
        // A 204 reply has a null body, so it lands in `ApiFailure` with httpStatus 204.
        if (response.isSuccessful && body != null) {
            DevicesResult.Success(body)
        } else {
            DevicesResult.ApiFailure(
                httpStatus = response.code(),
                errorCode = errorParser.parse(response.errorBody()),
            )
        }
    } catch (e: Exception) {
        // Exceptions from `bearer()` or `errorParser.parse` are also caught here, because both run
        // inside the try.
        DevicesResult.fromThrown(e)
    }
}
