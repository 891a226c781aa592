/*
 * Retrofit calls for a device's live session: start, poll status, fetch WebRTC credentials and
 * stop. Each call puts the device id in the path and takes the Authorization header from the
 * caller.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LiveSessionApi {
    /**
     * Returns a Response wrapper, so callers check the HTTP status and error body themselves
     * instead of getting an exception on non-2xx replies.
     */
    @POST("api/devices/{device_id}/live/start")
    suspend fun startLive(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: LiveStartRequest,
    ): Response<LiveStartResponse>

    /**
     * session_id is optional, and Retrofit leaves out the query parameter when it is null.
     */
    @GET("api/devices/{device_id}/live/status")
    suspend fun liveStatus(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Query("session_id") sessionId: String? = null,
    ): Response<LiveStatusResponse>

    @GET("api/devices/{device_id}/webrtc")
    suspend fun getWebrtcCredentials(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<LiveWebrtcResponse>

    @POST("api/devices/{device_id}/live/stop")
    suspend fun stopLive(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: LiveStopRequest,
    ): Response<LiveStopResponse>
}
