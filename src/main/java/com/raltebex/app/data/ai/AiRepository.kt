package com.raltebex.app.data.ai

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import com.raltebex.app.data.devices.DevicesResult
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import retrofit2.Response

/**
 * Wraps the AI endpoints so callers only ever see [DevicesResult].
 */
class AiRepository(
    private val api: AiApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {

    /** Fetches the AI report of a single event. */
    suspend fun getEventAiReport(
        eventId: String,
        deviceId: String,
    ): DevicesResult<AiReportResponse> =
        call { api.getEventAiReport(bearer(), eventId, deviceId) }

    /** Lists the daily AI summaries of a device. */
    suspend fun listDailySummaries(
        deviceId: String,
        cursor: String? = null,
        limit: Int? = null,
        from: String? = null,
        to: String? = null,
    ): DevicesResult<DailySummaryListResponse> =
        call { api.listDailySummaries(bearer(), deviceId, cursor, limit, from, to) }

    /** Smart search on a single device. */
    suspend fun search(
        deviceId: String,
        query: String,
    ): DevicesResult<SmartSearchResponse> =
        call { api.search(bearer(), deviceId, SmartSearchRequest(query)) }

    /** Smart search across the whole account. */
    suspend fun searchAccount(query: String): DevicesResult<AccountSmartSearchResponse> =
        call { api.searchAccount(bearer(), SmartSearchRequest(query)) }

    private fun bearer(): String {
        // With no stored token, the request still goes out with an empty bearer value.
        val access = tokenStore.read()?.accessToken.orEmpty()
        return "Bearer $access"
    }

    // Maps the response and any thrown exception onto a DevicesResult.
    private suspend fun <T : Any> call(block: suspend () -> Response<T>): DevicesResult<T> = try {
        val resp = block()
        val body = resp.body()
        // A successful response with no body, such as 204, is not a Success; it falls through to
        // ApiFailure carrying that success code.
        if (resp.isSuccessful && body != null) {
            DevicesResult.Success(body)
        } else {
            // Retry-After is read only as whole seconds; the HTTP-date form or a missing header
            // gives null.
            DevicesResult.ApiFailure(
                httpStatus = resp.code(),
                errorCode = errorParser.parse(resp.errorBody()),
                retryAfterSeconds = resp.headers()["Retry-After"]?.toIntOrNull(),
            )
        }
    } catch (ex: JsonDataException) {
        // Moshi decode errors are caught ahead of the generic Exception clause; otherwise they
        // would be routed through fromThrown.
        DevicesResult.DecodeFailure(ex)
    } catch (ex: JsonEncodingException) {
        DevicesResult.DecodeFailure(ex)
    } catch (ex: Exception) {
        DevicesResult.fromThrown(ex)
    }
}
