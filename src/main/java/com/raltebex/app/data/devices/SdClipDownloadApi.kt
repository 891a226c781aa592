/*
 * Declares the Retrofit suspend endpoints that start, cancel and poll direct clip downloads on one
 * device, and every call sends an Authorization header and a device_id path value. The command id
 * from requestDownload's body is what cancelDownload and queryByCommandId take, while
 * queryByClipId finds the same state by clip id. Results come wrapped in Response, so callers can
 * read the HTTP status and error body before the parsed value.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Direct clip downloads. The returned `command_id` is used to poll or cancel the download. */
interface SdClipDownloadApi {
    /**
     * Shares its path with queryByClipId, and only the POST and GET verbs set the two apart.
     */
    @POST(SdClipDownloadContract.PATH_CLIP_DOWNLOAD)
    suspend fun requestDownload(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SdClipDownloadRequest,
    ): Response<SdClipDownloadAccepted>

    @POST(SdClipDownloadContract.PATH_CLIP_DOWNLOAD_CANCEL)
    suspend fun cancelDownload(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SdClipDownloadCancelRequest,
    ): Response<SdClipDownloadCancelResult>

    @GET(SdClipDownloadContract.PATH_CLIP_DOWNLOAD_STATUS)
    suspend fun queryByCommandId(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Path("command_id") commandId: String,
    ): Response<SdClipDownloadState>

    @GET(SdClipDownloadContract.PATH_CLIP_DOWNLOAD)
    suspend fun queryByClipId(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Query(SdClipDownloadContract.QUERY_CLIP_ID) clipId: String,
        @Query(SdClipDownloadContract.QUERY_STREAM) stream: String?,
        // null = plain lookup; set = long poll.
        @Query(SdClipDownloadContract.QUERY_WAIT) waitSeconds: Int?,
    ): Response<SdClipDownloadState>
}
