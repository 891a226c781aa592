package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Device portfolio + home wire over the /api/app route family.
 */
interface DevicesApi {
    /** GET /api/app/home */
    @GET("api/app/home")
    suspend fun getHome(
        @Header("Authorization") authorization: String,
        @Query("include_removed") includeRemoved: String? = "1",
    ): Response<AppHomeResponse>

    /** GET /api/app/devices */
    @GET("api/app/devices")
    suspend fun listDevices(
        @Header("Authorization") authorization: String,
    ): Response<DeviceListResponse>

    /** GET /api/app/devices/removed */
    @GET("api/app/devices/removed")
    suspend fun listRemovedDevices(
        @Header("Authorization") authorization: String,
    ): Response<RemovedDeviceListResponse>

    /** GET /api/app/devices/{device_id} */
    @GET("api/app/devices/{device_id}")
    suspend fun getDevice(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<AppDeviceDetail>

    /** PATCH /api/app/devices/{device_id} */
    @PATCH("api/app/devices/{device_id}")
    suspend fun renameDevice(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: RenameDeviceRequest,
    ): Response<AppDeviceSummary>

    /** POST /api/app/devices/{device_id}/sim/usage/refresh: requests a fresh SIM usage read. */
    @POST("api/app/devices/{device_id}/sim/usage/refresh")
    suspend fun refreshSimUsage(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<SimUsageRefreshResponse>
}
