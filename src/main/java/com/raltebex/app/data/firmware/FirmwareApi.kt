/*
 * Retrofit endpoints to read a device's firmware status and to start its update, each returning
 * the raw Response so callers can inspect it.
 */
package com.raltebex.app.data.firmware

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface FirmwareApi {

    @GET("api/app/devices/{device_id}/firmware")
    suspend fun getFirmware(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<FirmwareStatus>

    /**
     * Sends no request body; the authorization header and device path alone select the update.
     */
    @POST("api/app/devices/{device_id}/firmware/update")
    suspend fun startUpdate(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<FirmwareUpdateAccepted>
}
