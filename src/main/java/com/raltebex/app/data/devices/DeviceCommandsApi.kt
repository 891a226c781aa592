package com.raltebex.app.data.devices

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Retrofit service for the device-control endpoints. One endpoint per
 * command; commands are answered with a [CommandAcceptedResponse] that can be
 * tracked through [commandStatus].
 */
interface DeviceCommandsApi {
    /** PTZ command. */
    @POST("api/app/devices/{device_id}/ptz")
    suspend fun ptz(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: PtzRequest,
    ): Response<CommandAcceptedResponse>

    /** Spotlight. */
    @POST("api/app/devices/{device_id}/spotlight")
    suspend fun spotlight(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SpotlightRequest,
    ): Response<CommandAcceptedResponse>

    /** Siren. */
    @POST("api/app/devices/{device_id}/siren")
    suspend fun siren(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: SirenRequest,
    ): Response<CommandAcceptedResponse>

    /** Battery heater. */
    @POST("api/app/devices/{device_id}/battery-heater")
    suspend fun batteryHeater(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: BatteryHeaterRequest,
    ): Response<CommandAcceptedResponse>

    /** Wi-Fi reset — empty body. */
    @POST("api/app/devices/{device_id}/network/wifi-reset")
    suspend fun wifiReset(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<CommandAcceptedResponse>

    /** The device's saved PTZ presets. */
    @GET("api/app/devices/{device_id}/ptz/presets")
    suspend fun ptzPresets(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
    ): Response<PtzPresetsResponse>

    /** Rename a PTZ preset by its `preset_id`. */
    @PUT("api/app/devices/{device_id}/ptz/presets/{preset_id}")
    suspend fun renamePtzPreset(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Path("preset_id") presetId: String,
        @Body body: RenamePresetRequest,
    ): Response<PtzPreset>

    /** Two-way talk session. */
    @POST("api/app/devices/{device_id}/talk-session")
    suspend fun talkSession(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Body body: TalkSessionRequest,
    ): Response<CommandAcceptedResponse>

    /** Poll a command by id. */
    @GET("api/app/devices/{device_id}/commands/{command_id}")
    suspend fun commandStatus(
        @Header("Authorization") authorization: String,
        @Path("device_id") deviceId: String,
        @Path("command_id") commandId: String,
    ): Response<CommandStatusResponse>
}
