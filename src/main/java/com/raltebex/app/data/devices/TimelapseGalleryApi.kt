/*
 * Retrofit interface that fetches a device's timelapse days with a GET. The caller supplies the
 * Authorization header value and the device id for the path.
 */
package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface TimelapseGalleryApi {
    @GET("api/app/devices/{device_id}/timelapse")
    suspend fun getTimelapseDays(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<TimelapseListResponse>
}
