/*
 * Builds Android push register and unregister requests, adds a bearer header read from the token
 * store per call, and maps responses and Exceptions into a PushResult, while cancellation is
 * rethrown.
 */
package com.raltebex.app.data.push

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import retrofit2.Response
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.TimeZone

/**
 * Authenticated push register/unregister. The bearer header is read from the token store on
 * each call.
 */
class PushRepository internal constructor(
    private val api: PushApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {

    suspend fun register(token: String): PushResult<PushRegisterResponse> =
        call { api.register(bearer(), PushRegisterRequest(platform = PushContract.PLATFORM_ANDROID, token = token, locale = deviceLocale(), timezone = deviceTimeZone())) }

    suspend fun unregister(token: String): PushResult<PushUnregisterResponse> =
        call { api.unregister(bearer(), PushUnregisterRequest(platform = PushContract.PLATFORM_ANDROID, token = token)) }

    /**
     * BCP 47 language tag, e.g. en-US.
     */
    private fun deviceLocale(): String = Locale.getDefault().toLanguageTag()
    private fun deviceTimeZone(): String = TimeZone.getDefault().id

    /**
     * With no stored token the header is just "Bearer " with nothing after it; the call still goes
     * out.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T : Any> call(block: suspend () -> Response<T>): PushResult<T> =
        try {
            val response = block()
            val body = response.body()
            // A 2xx with a null body, such as 204, becomes ApiFailure rather than Success.
            if (response.isSuccessful && body != null) {
                PushResult.Success(body)
            } else {
                PushResult.ApiFailure(response.code(), errorParser.parse(response.errorBody()))
            }
        } catch (c: CancellationException) {
            throw c
        } catch (t: Exception) {
            PushResult.TransportFailure(t)
        }
}
