/*
 * Turns a device id into a DevicesResult holding a web-handoff response. The token read, the
 * network call and error parsing all run inside one try expression, so any Exception ends as a
 * result value instead of propagating.
 */
package com.raltebex.app.data.auth

import com.raltebex.app.data.devices.DevicesResult
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException

// 保存済みトークンを Bearer で付与し web-handoff を呼ぶ。
// 200 かつ本文ありなら成功、それ以外は API 失敗、JSON の不整合はデコード失敗、その他の例外は fromThrown に写す。
class WebHandoffRepository(
    private val api: WebHandoffApi,
    private val tokenStore: TokenStore,
    private val errorParser: ApiErrorParser,
) {
    suspend fun create(deviceId: String): DevicesResult<WebHandoffResponse> = try {
        // Even with no stored tokens the request is still sent, and the server's status then
        // decides the result.
        val accessToken = tokenStore.read()?.accessToken.orEmpty()
        val authorization = "Bearer $accessToken"
        val response = api.create(
            authorization = authorization,
            request = WebHandoffRequest(deviceId = deviceId),
        )
        val body = response.body()
        // Only exactly 200 counts as success, so a 201, or a 200 with a null body, becomes
        // ApiFailure.
        if (response.code() == 200 && body != null) {
            DevicesResult.Success(body)
        } else {
            DevicesResult.ApiFailure(
                httpStatus = response.code(),
                errorCode = errorParser.parse(response.errorBody()),
            )
        }
    } catch (decodeError: JsonDataException) {
        // These Moshi catches come before the generic catch, so JSON parse errors become
        // DecodeFailure rather than going to fromThrown.
        DevicesResult.DecodeFailure(decodeError)
    } catch (encodeError: JsonEncodingException) {
        DevicesResult.DecodeFailure(encodeError)
    } catch (error: Exception) {
        DevicesResult.fromThrown(error)
    }
}
