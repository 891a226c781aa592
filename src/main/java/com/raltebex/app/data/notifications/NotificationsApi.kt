/*
 * Declares the Retrofit suspend endpoints for listing notifications, marking them read, and
 * reading or writing notification preferences and quiet hours. Each call takes the Authorization
 * header value from its caller and returns a raw Response, so status codes and error bodies are
 * left to the caller to inspect. Paths and query names come from NotificationsContract, except the
 * quiet-hours path and include_removed, which are written here as literals.
 */
package com.raltebex.app.data.notifications

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationsApi {
    /**
     * Every query parameter is optional, and Retrofit leaves out any that is null, so by default
     * only include_removed=1 is sent.
     */
    @GET(NotificationsContract.PATH_NOTIFICATIONS)
    suspend fun listNotifications(
        @Header("Authorization") authorization: String,
        @Query(NotificationsContract.QUERY_READ_STATE) readState: String? = null,
        @Query(NotificationsContract.QUERY_TYPE) type: String? = null,
        @Query(NotificationsContract.QUERY_CURSOR) cursor: String? = null,
        @Query(NotificationsContract.QUERY_LIMIT) limit: Int? = null,
        @Query("include_removed") includeRemoved: String? = "1"
    ): Response<NotificationListResponse>

    @PATCH(NotificationsContract.PATH_NOTIFICATIONS_READ_ALL)
    suspend fun markAllRead(
        @Header("Authorization") authorization: String,
        @Query("include_removed") includeRemoved: String? = "1"
    ): Response<NotificationReadAllResponse>

    /**
     * The id fills the {notification_id} path segment, and Retrofit URL-encodes it.
     */
    @PATCH(NotificationsContract.PATH_NOTIFICATION_READ)
    suspend fun markRead(
        @Header("Authorization") authorization: String,
        @Path(NotificationsContract.PARAM_NOTIFICATION_ID) notificationId: String,
        @Body body: NotificationReadRequest,
        @Query("include_removed") includeRemoved: String? = "1"
    ): Response<NotificationReadResponse>

    @GET(NotificationsContract.PATH_PREFERENCES)
    suspend fun getPreferences(
        @Header("Authorization") authorization: String
    ): Response<NotificationPreferences>

    /**
     * Uses the same path as getPreferences, and both calls decode the same NotificationPreferences
     * type.
     */
    @PATCH(NotificationsContract.PATH_PREFERENCES)
    suspend fun patchPreferences(
        @Header("Authorization") authorization: String,
        @Body body: NotificationPreferencesRequest
    ): Response<NotificationPreferences>

    @GET("api/app/notifications/quiet-hours")
    suspend fun getQuietHours(
        @Header("Authorization") authorization: String
    ): Response<QuietHoursConfig>

    @PUT("api/app/notifications/quiet-hours")
    suspend fun putQuietHours(
        @Header("Authorization") authorization: String,
        @Body body: QuietHoursRequest
    ): Response<QuietHoursWriteResponse>
}
