/*
 * Retrofit suspend endpoints that read and replace a device's recording policy and its timelapse
 * configuration. Each call takes the caller's Authorization header value and puts the device id
 * into the path. Results arrive wrapped in Response, so callers must check the HTTP status
 * themselves, because error codes do not throw.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

interface RecordingPolicyApi {
    @GET("api/app/devices/{device_id}/recording-policy")
    suspend fun getRecordingPolicy(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<RecordingPolicyResponse>

    /**
     * Sends the new policy in the body and decodes the reply as the same type the GET returns.
     */
    @PUT("api/app/devices/{device_id}/recording-policy")
    suspend fun putRecordingPolicy(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: RecordingPolicyRequest,
    ): Response<RecordingPolicyResponse>

    @GET("api/app/devices/{device_id}/timelapse/config")
    suspend fun getTimelapseConfig(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<TimelapseConfigResponse>

    /**
     * Mirrors the policy pair: the body goes in as TimelapseConfigRequest and the reply comes back
     * as TimelapseConfigResponse.
     */
    @PUT("api/app/devices/{device_id}/timelapse/config")
    suspend fun putTimelapseConfig(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: TimelapseConfigRequest,
    ): Response<TimelapseConfigResponse>
}
