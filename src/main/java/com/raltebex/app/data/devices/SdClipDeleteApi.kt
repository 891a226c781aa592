package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Both calls share one path: POST starts a delete and GET polls its state by clip_id. Raw Response
 * lets callers inspect the HTTP status.
 */
interface SdClipDeleteApi {
    /** POSTs a delete request for one clip. */
    @POST("api/app/devices/{device_id}/sd-clips/delete")
    suspend fun request(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SdClipDeleteRequest,
    ): Response<SdClipDeleteRequestResult>

    /** Reads the current state of the delete request for the given clip. */
    @GET("api/app/devices/{device_id}/sd-clips/delete")
    suspend fun query(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Query("clip_id") clipId: String,
    ): Response<SdClipDeleteState>
}
