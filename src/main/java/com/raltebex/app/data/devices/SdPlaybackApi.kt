/*
 * Retrofit endpoints for SD-card playback. The two clip queries share one recordings path and are
 * told apart by the mode field in their bodies, while session start and session stop each have
 * their own path. Every call takes the Authorization header and fills {device_id} in the path.
 * Results come back as raw Responses, so callers must check the status and body themselves;
 * createSession returns only a status.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface SdPlaybackApi {
    @POST(SdPlaybackContract.PATH_SD_RECORDINGS)
    suspend fun queryClips(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SdClipsRequest,
    ): Response<SdClipsResponse>

    @POST(SdPlaybackContract.PATH_SD_RECORDINGS)
    suspend fun queryDateSummary(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SdDateSummaryRequest,
    ): Response<SdDateSummaryResponse>

    @POST(SdPlaybackContract.PATH_SD_SESSION)
    suspend fun createSession(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SdPlaybackSessionRequest,
    ): Response<Unit>

    @POST(SdPlaybackContract.PATH_SD_SESSION_STOP)
    suspend fun stopSession(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SdPlaybackStopRequest,
    ): Response<SdPlaybackStopResponse>
}
