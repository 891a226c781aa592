/*
 * Calls the pairing API with the stored access token and turns every Retrofit response into a
 * PairingResult. Each public method sends its request through call, which maps a successful
 * response with a body to Success, any other response to ApiFailure with the parsed error code and
 * Retry-After delay, and a thrown exception to TransportFailure. The public methods then reshape
 * only the Success payload.
 */
package com.raltebex.app.data.pairing

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

class PairingRepository(
    private val api: PairingApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun requestBindCode(deviceId: String): PairingResult<BindCodeOutcome> {
        // Both failure branches pass through unchanged because they are typed PairingResult of
        // Nothing and so fit the new result type.
        return when (val result = call { api.requestBindCode(bearer(), BindCodeRequest(deviceId)) }) {
            is PairingResult.Success -> PairingResult.Success(BindCodeOutcome.from(result.data))
            is PairingResult.ApiFailure -> result
            is PairingResult.TransportFailure -> result
        }
    }

    suspend fun bindStatus(deviceId: String): PairingResult<BindStatusResponse> {
        return call { api.bindStatus(bearer(), deviceId) }
    }

    suspend fun pairingCode(deviceId: String): PairingResult<String> {
        return when (val result = call { api.pairingCode(bearer(), deviceId) }) {
            is PairingResult.Success -> {
                val code = result.data.pairingCode
                // A successful response without a code is reported as a failure with status 200.
                if (code.isNullOrEmpty()) {
                    PairingResult.ApiFailure(200, errorCode = null)
                } else {
                    PairingResult.Success(code)
                }
            }
            is PairingResult.ApiFailure -> result
            is PairingResult.TransportFailure -> result
        }
    }

    /**
     * The token is read again for each request, so a replaced token takes effect at once; with no
     * stored token the header carries only the scheme.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> call(block: suspend () -> Response<T>): PairingResult<T> {
        return try {
            val response = block()
            val body = response.body()
            // A 2xx response with no body, such as 204, falls through to ApiFailure with that
            // status code.
            if (response.isSuccessful && body != null) {
                PairingResult.Success(body)
            } else {
                PairingResult.ApiFailure(
                    httpStatus = response.code(),
                    errorCode = errorParser.parse(response.errorBody()),
                    retryAfterSeconds = response.headers()[PairingContract.HEADER_RETRY_AFTER]?.toLongOrNull(),
                )
            }
        } catch (error: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported as a
            // transport failure.
            throw error
        } catch (error: Exception) {
            // Catches network errors and any exception from building the request or parsing the
            // error body.
            PairingResult.TransportFailure(error)
        }
    }
}
