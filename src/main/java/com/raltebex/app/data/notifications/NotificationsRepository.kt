/*
 * Wraps the notification and quiet-hours calls of NotificationsApi as suspend methods that return
 * DevicesResult. Each public method builds its call inside execute, so bearer() reads the token
 * store again on every request. execute turns a successful response with a body into Success. Any
 * other response becomes ApiFailure, carrying the status code, the parsed error body and the
 * Retry-After seconds. A thrown exception becomes whatever DevicesResult.fromThrown builds.
 */
package com.raltebex.app.data.notifications

import com.raltebex.app.data.auth.ApiErrorParser
import com.raltebex.app.data.auth.TokenStore
import com.raltebex.app.data.devices.DevicesResult
import retrofit2.Response

class NotificationsRepository(
    private val api: NotificationsApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {

    suspend fun getPreferences(): DevicesResult<NotificationPreferences> =
        execute { api.getPreferences(bearer()) }

    suspend fun patchPreferences(
        body: NotificationPreferencesRequest,
    ): DevicesResult<NotificationPreferences> = execute {
        api.patchPreferences(bearer(), body)
    }

    suspend fun getQuietHours(): DevicesResult<QuietHoursConfig> =
        execute { api.getQuietHours(bearer()) }

    suspend fun putQuietHours(
        body: QuietHoursRequest,
    ): DevicesResult<QuietHoursWriteResponse> = execute {
        api.putQuietHours(bearer(), body)
    }

    suspend fun listNotifications(
        readState: String? = null,
        type: String? = null,
        cursor: String? = null,
        limit: Int? = null,
    ): DevicesResult<NotificationListResponse> = execute {
        api.listNotifications(bearer(), readState, type, cursor, limit)
    }

    suspend fun markRead(
        notificationId: String,
        deviceId: String,
    ): DevicesResult<NotificationReadResponse> = execute {
        api.markRead(bearer(), notificationId, NotificationReadRequest(deviceId))
    }

    suspend fun markAllRead(): DevicesResult<NotificationReadAllResponse> = execute {
        api.markAllRead(bearer())
    }

    /**
     * Reads the token at call time; when no token is stored, the request is still sent with the
     * prefix alone.
     */
    private fun bearer(): String = "Bearer ${tokenStore.read()?.accessToken.orEmpty()}"

    private suspend fun <T> execute(block: suspend () -> Response<T>): DevicesResult<T> =
        try {
            val response = block()
            val body = response.body()
            // A successful status with a null body, such as an empty 2xx reply, goes to ApiFailure
            // with that success code.
            if (response.isSuccessful && body != null) {
                DevicesResult.Success(body)
            } else {
                // A Retry-After header of "30" becomes 30; a missing header, or one given as an
                // HTTP date, gives null.
                DevicesResult.ApiFailure(
                    response.code(),
                    errorParser.parse(response.errorBody()),
                    response.headers()["Retry-After"]?.toIntOrNull(),
                )
            }
        } catch (exception: Exception) {
            DevicesResult.fromThrown(exception)
        }
}
