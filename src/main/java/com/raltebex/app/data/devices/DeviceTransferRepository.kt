package com.raltebex.app.data.devices

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response

/**
 * `/transfer/eligibility` and the owner release. Successful responses with a body come back
 * as Success; anything else is an ApiFailure with the parsed error, and thrown exceptions
 * are mapped through DevicesResult.fromThrown.
 */
class DeviceTransferRepository(
    private val api: DeviceTransferApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    // --- Private helpers -----------------------------------------------------------

    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    /**
     * A 2xx reply with a null body is reported as ApiFailure carrying that 2xx code, never as
     * Success.
     */
    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> = try {
        // The request, including bearer(), runs inside the try. Any exception it throws becomes a
        // DevicesResult instead of escaping to the caller.
        val response = block()
        val body = response.body()
        if (response.isSuccessful && body != null) {
            DevicesResult.Success(body)
        } else {
            DevicesResult.ApiFailure(response.code(), errorParser.parse(response.errorBody()))
        }
    } catch (e: Exception) {
        DevicesResult.fromThrown(e)
    }

    // --- Public API ----------------------------------------------------------------

    suspend fun getTransferEligibility(deviceId: String): DevicesResult<TransferEligibilityResponse> =
        call { api.getTransferEligibility(bearer(), deviceId) }

    suspend fun releaseTransfer(
        deviceId: String,
        confirmCellularPlanTransfer: Boolean,
    ): DevicesResult<ReleaseTransferResponse> = call {
        // The caller's confirmation flag is passed through unchanged. This method never sets it
        // itself.
        api.releaseTransfer(
            bearer(),
            deviceId,
            ReleaseTransferRequest(confirmCellularPlanTransfer = confirmCellularPlanTransfer),
        )
    }
}
