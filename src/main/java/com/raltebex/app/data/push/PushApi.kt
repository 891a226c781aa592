/*
 * Retrofit endpoints registering and removing a push token at one path; each sends an
 * Authorization header and returns the raw Response.
 */
package com.raltebex.app.data.push

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST

interface PushApi {

    @POST(PushContract.PATH_PUSH_REGISTER)
    suspend fun register(
        @Header("Authorization") authorization: String,
        @Body body: PushRegisterRequest,
    ): Response<PushRegisterResponse>

    @HTTP(method = "DELETE", path = PushContract.PATH_PUSH_REGISTER, hasBody = true)
    suspend fun unregister(
        @Header("Authorization") authorization: String,
        @Body body: PushUnregisterRequest,
    ): Response<PushUnregisterResponse>
}
