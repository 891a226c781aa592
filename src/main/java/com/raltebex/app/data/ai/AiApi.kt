/*
 * Retrofit interface for per-device and account-wide smart search, an event's AI report and a
 * device's paged daily summaries. Callers pass the full Authorization header value and get the raw
 * Response back, so they must handle status codes and error bodies themselves.
 */
package com.raltebex.app.data.ai

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AiApi {
    @POST(AiContract.PATH_AI_SEARCH)
    suspend fun search(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SmartSearchRequest,
    ): Response<SmartSearchResponse>

    @POST(AiContract.PATH_ACCOUNT_AI_SEARCH)
    suspend fun searchAccount(
        @Header("Authorization") authorization: String,
        @Body body: SmartSearchRequest,
    ): Response<AccountSmartSearchResponse>

    /**
     * deviceId may be null, in which case Retrofit leaves device_id out of the query;
     * include_removed is sent as 1 unless a caller passes null.
     */
    @GET(AiContract.PATH_EVENT_AI_REPORT)
    suspend fun getEventAiReport(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Query(AiContract.QUERY_DEVICE_ID) deviceId: String?,
        @Query("include_removed") includeRemoved: String? = "1",
    ): Response<AiReportResponse>

    @GET(AiContract.PATH_DAILY_SUMMARIES)
    suspend fun listDailySummaries(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Query(AiContract.QUERY_CURSOR) cursor: String? = null,
        @Query(AiContract.QUERY_LIMIT) limit: Int? = null,
        @Query(AiContract.QUERY_FROM) from: String? = null,
        @Query(AiContract.QUERY_TO) to: String? = null,
        @Query("include_removed") includeRemoved: String? = "1",
    ): Response<DailySummaryListResponse>
}
