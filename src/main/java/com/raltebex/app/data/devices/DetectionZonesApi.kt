/*
 * Retrofit endpoints that read and replace a device's detection zones. Both take the Authorization
 * header as a raw string and return the whole Response, so the caller can inspect status, headers
 * and error body.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

interface DetectionZonesApi {
    @GET("api/app/devices/{device_id}/detection-zones")
    suspend fun getDetectionZones(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<DetectionZonesResponse>

    /**
     * The PUT sends the full zone list and gets back the same response shape as the GET.
     */
    @PUT("api/app/devices/{device_id}/detection-zones")
    suspend fun putDetectionZones(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: DetectionZonesRequest,
    ): Response<DetectionZonesResponse>
}
