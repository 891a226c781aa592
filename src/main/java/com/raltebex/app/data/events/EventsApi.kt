/*
 * Declares the app's event endpoints as a Retrofit service: listing and day summaries,
 * single-event and video lookups, read marking, sharing, feedback, clip download or clip URL
 * creation, hiding and batch deletion. Every method is a suspend call that takes the Authorization
 * header value from its caller and returns a Retrofit Response, so non-2xx statuses arrive as
 * unsuccessful responses the caller must check rather than as exceptions. Most methods also send
 * include_removed, defaulting to "1".
 */
package com.raltebex.app.data.events

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit builds the implementation at runtime; the paths are relative, so the base URL given to
 * Retrofit must end with a slash.
 */
interface EventsApi {

    /**
     * Every filter is optional and Retrofit omits any query parameter whose value is null, so only
     * the filters passed are sent. EventTimeRange.timeFrom and timeTo yield the HH:MM strings for
     * time_from and time_to, or null at the 0 and 48 edges, which drops that parameter.
     */
    @GET("api/app/events")
    suspend fun listEvents(
        @Header("Authorization") authorization: String,
        @Query("device_id") deviceId: String? = null,
        @Query("event_type") eventType: String? = null,
        @Query("status") status: String? = null,
        @Query("date") date: String? = null,
        @Query("tz") tz: String? = null,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("direction") direction: String? = null,
        @Query("time_from") timeFrom: String? = null,
        @Query("time_to") timeTo: String? = null,
        @Query(EventsContract.QUERY_FROM) from: String? = null,
        @Query("include_removed") includeRemoved: String = "1",
    ): Response<EventListResponse>

    /**
     * month is the only required query here.
     */
    @GET("api/app/events/day-summary")
    suspend fun getEventDaySummary(
        @Header("Authorization") authorization: String,
        @Query("month") month: String,
        @Query("device_id") deviceId: String? = null,
        @Query("tz") tz: String? = null,
        @Query("include_removed") includeRemoved: String = "1",
    ): Response<EventDaySummaryResponse>

    /**
     * device_id has no default, so callers must pass it explicitly even when it is null, which
     * leaves it out of the URL.
     */
    @GET("api/app/events/{event_id}/video")
    suspend fun getEventVideo(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Query("device_id") deviceId: String?,
        @Query("include_removed") includeRemoved: String = "1",
    ): Response<EventVideoResponse>

    @GET("api/app/events/{event_id}")
    suspend fun getEvent(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Query("device_id") deviceId: String?,
        @Query("include_removed") includeRemoved: String = "1",
    ): Response<AppEvent>

    @PATCH("api/app/events/{event_id}/read")
    suspend fun markEventRead(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Body body: EventReadRequest,
        @Query("include_removed") includeRemoved: String = "1",
    ): Response<EventReadResponse>

    @POST("api/app/events/{event_id}/share")
    suspend fun createEventShare(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Body body: EventShareRequest,
    ): Response<EventShareResponse>

    @POST("api/app/events/batch-read")
    suspend fun batchReadEvents(
        @Header("Authorization") authorization: String,
        @Body body: EventBatchReadRequest,
        @Query("include_removed") includeRemoved: String = "1",
    ): Response<EventBatchReadResponse>

    @POST("api/app/events/{event_id}/feedback")
    suspend fun submitEventFeedback(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Body body: EventFeedbackRequest,
    ): Response<EventFeedbackResponse>

    @Streaming
    @POST("api/app/events/{event_id}/clip")
    suspend fun downloadEventClip(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Body body: EventClipRequest,
    ): Response<ResponseBody>

    @POST("api/app/events/{event_id}/clip/url")
    suspend fun createEventClipUrl(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Body body: EventClipRequest,
        @Query("include_removed") includeRemoved: String = "1",
    ): Response<EventClipUrlResponse>

    @HTTP(method = "DELETE", path = "api/app/events/{event_id}", hasBody = true)
    suspend fun hideEvent(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Body body: EventHideRequest,
        @Query("include_removed") includeRemoved: String = "1",
    ): Response<EventHideResponse>

    @POST("api/app/events/batch-delete")
    suspend fun batchDeleteEvents(
        @Header("Authorization") authorization: String,
        @Body body: EventBatchDeleteRequest,
        @Query("include_removed") includeRemoved: String = "1",
    ): Response<EventBatchDeleteResponse>

    /**
     * Same DELETE-with-body pattern as hideEvent, but this call sends no include_removed.
     */
    @HTTP(method = "DELETE", path = "api/app/events/{event_id}/share", hasBody = true)
    suspend fun revokeEventShare(
        @Header("Authorization") authorization: String,
        @Path("event_id") eventId: String,
        @Body body: EventShareRevokeRequest,
    ): Response<EventShareRevokeResponse>

    /**
     * For cursor paging, pass the previous EventSharesResponse.nextCursor as cursor; both
     * parameters are dropped when null.
     */
    @GET("api/app/events/shares")
    suspend fun listEventShares(
        @Header("Authorization") authorization: String,
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int? = null,
    ): Response<EventSharesResponse>
}
