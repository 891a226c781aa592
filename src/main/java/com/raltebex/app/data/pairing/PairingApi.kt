/*
 * Retrofit declarations for three pairing endpoints: fetching a device's pairing code, requesting
 * a bind code and reading bind status. Each call takes the Authorization header value from its
 * caller and returns the raw Response, leaving status codes and bodies to the caller.
 */
package com.raltebex.app.data.pairing

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface PairingApi {
    @GET("api/app/devices/{deviceId}/pairing-code")
    suspend fun pairingCode(
        @Header("Authorization") authorization: String,
        @Path("deviceId") deviceId: String,
    ): Response<PairingCodeResponse>

    @POST("api/app/devices/bind-code")
    suspend fun requestBindCode(
        @Header("Authorization") authorization: String,
        @Body body: BindCodeRequest,
    ): Response<BindCodeResponse>

    @GET("api/app/devices/{deviceId}/bind-status")
    suspend fun bindStatus(
        @Header("Authorization") authorization: String,
        @Path("deviceId") deviceId: String,
    ): Response<BindStatusResponse>
}
