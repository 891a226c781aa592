/*
 * Declares the Retrofit endpoints for a device's timeline on one date and time zone, and for its
 * coverage summary. Each takes the Authorization header and returns the raw Response, so callers
 * can read the status and error body.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface TimelineApi {

    @GET(TimelineContract.PATH_TIMELINE)
    suspend fun getTimeline(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Query(TimelineContract.QUERY_DATE) date: String,
        @Query(TimelineContract.QUERY_TZ) tz: String,
    ): Response<TimelineResponse>

    @GET(TimelineContract.PATH_COVERAGE_SUMMARY)
    suspend fun getCoverageSummary(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Query(TimelineContract.QUERY_STARTS) starts: String,
    ): Response<CoverageSummaryResponse>
}
