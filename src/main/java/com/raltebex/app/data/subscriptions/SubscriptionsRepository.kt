package com.raltebex.app.data.subscriptions

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import com.raltebex.app.data.devices.DevicesResult
import retrofit2.Response

/**
 * Suspend network calls for the current subscription and catalogs. Maps every outcome onto
 * [DevicesResult] (including the 429 `Retry-After` header) and never throws.
 */
class SubscriptionsRepository(
    private val api: SubscriptionsApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun getCurrentSubscription(): DevicesResult<SubscriptionCurrentResponse> =
        call { api.getCurrentSubscription(bearer()) }

    suspend fun getPlans(): DevicesResult<SubscriptionPlansResponse> = call { api.getPlans(bearer()) }

    suspend fun getCellularDataPlans(): DevicesResult<CellularDataPlansResponse> =
        call { api.getCellularDataPlans(bearer()) }

    suspend fun getCellularPackages(deviceId: String): DevicesResult<CellularPackagesResponse> =
        call { api.getCellularPackages(bearer(), deviceId) }

    /**
     * With no stored token the request is still sent, with nothing after "Bearer ".
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): DevicesResult<T> {
        // Exceptions thrown by block, such as an IOException with no network, return early as a
        // thrown result.
        val response: Response<T> = try {
            block()
        } catch (thrown: Exception) {
            return DevicesResult.fromThrown(thrown)
        }
        return try {
            val body = response.body()
            // A 2xx with a null body, such as a 204, becomes ApiFailure rather than Success.
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                // Retry-After is parsed only as whole seconds; an HTTP-date or absent header gives
                // null.
                DevicesResult.ApiFailure(
                    response.code(),
                    errorParser.parse(response.errorBody()),
                    response.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (thrown: Exception) {
            // Body-conversion failure (malformed/truncated 2xx JSON) maps to the same
            // read-failure result; never propagate a converter/IO exception out of the repository.
            DevicesResult.fromThrown(thrown)
        }
    }
}
