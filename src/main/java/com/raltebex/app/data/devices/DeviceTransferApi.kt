/*
 * Declares two Retrofit calls on a device's transfer routes: an eligibility read and a release
 * POST with a body, both returning Response.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface DeviceTransferApi {
    @GET("api/app/devices/{device_id}/transfer/eligibility")
    suspend fun getTransferEligibility(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<TransferEligibilityResponse>

    /**
     * As in DeviceSettingsApi, an HTTP error status arrives in the Response rather than as an
     * exception.
     */
    @POST("api/app/devices/{device_id}/transfer/release")
    suspend fun releaseTransfer(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: ReleaseTransferRequest,
    ): Response<ReleaseTransferResponse>
}
