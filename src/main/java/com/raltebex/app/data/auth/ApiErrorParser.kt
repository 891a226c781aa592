/*
 * Turns an HTTP error body into its error message, giving null for a null, blank or unparsable
 * body.
 */
package com.raltebex.app.data.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import okhttp3.ResponseBody

/** 응답 본문에서 `error` 필드 추출. 파싱 실패 시 null. */
class ApiErrorParser(moshi: Moshi) {
    private val adapter: JsonAdapter<ApiErrorBody> = moshi.adapter(ApiErrorBody::class.java)

    fun parse(body: ResponseBody?): String? {
        if (body == null) return null
        return try {
            // string() reads and consumes the whole body, so it cannot be read again after this
            // call.
            val raw = body.string()
            if (raw.isBlank()) null else adapter.fromJson(raw)?.error
        } catch (ex: Exception) {
            null
        }
    }
}
