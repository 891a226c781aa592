/*
 * Retrofit endpoints for the cloud-proxied SD thumbnail: both share one path with the device ID
 * substituted in, POST starts a request for a clip and GET polls its state.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Cloud-proxied device-stored thumbnail. */
interface SdThumbnailApi {

    @POST(SdThumbnailContract.PATH_SD_THUMBNAIL)
    suspend fun request(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SdThumbnailRequest,
    ): Response<SdThumbnailRequestResult>

    /**
     * The clip ID goes in the query string, not a request body.
     */
    @GET(SdThumbnailContract.PATH_SD_THUMBNAIL)
    suspend fun query(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Query(SdThumbnailContract.QUERY_CLIP_ID) clipId: String,
    ): Response<SdThumbnailState>
}
