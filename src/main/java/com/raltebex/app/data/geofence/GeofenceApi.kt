package com.raltebex.app.data.geofence

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit service for the geofence endpoints. The path templates
 * live in [GeofenceContract]. Each method takes the raw
 * `Authorization` header, so [GeofenceRepository] decides whether
 * a session exists.
 */
internal interface GeofenceApi {
    /**
     * Returns the Retrofit Response rather than the bare body, so non-2xx replies reach the caller
     * instead of being thrown.
     */
    @GET(GeofenceContract.PATH_GEOFENCE)
    suspend fun getGeofenceConfig(
        @Header(value = "Authorization") authorization: String?,
        @Path(value = "device_id") deviceId: String,
    ): Response<GeofenceConfigResponse>

    /**
     * The reply has the same GeofenceConfigResponse shape as the GET reply.
     */
    @PUT(GeofenceContract.PATH_GEOFENCE)
    suspend fun putGeofenceConfig(
        @Header(value = "Authorization") authorization: String?,
        @Path(value = "device_id") deviceId: String,
        @Body body: GeofenceConfigRequest,
    ): Response<GeofenceConfigResponse>

    /**
     * The body's transition must be one of the GeofenceContract transition constants.
     */
    @POST(GeofenceContract.PATH_GEOFENCE_EVENT)
    suspend fun postGeofenceEvent(
        @Header(value = "Authorization") authorization: String?,
        @Path(value = "device_id") deviceId: String,
        @Body body: GeofenceEventRequest,
    ): Response<GeofenceEventResponse>
}
