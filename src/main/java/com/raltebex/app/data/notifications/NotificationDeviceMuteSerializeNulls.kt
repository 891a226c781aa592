package com.raltebex.app.data.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/** Writes [DevicePreferenceRequest] with its null fields, so an unmute sends `"muted_until": null`. */
object NotificationDeviceMuteSerializeNulls : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (type == DevicePreferenceRequest::class.java) {
            moshi.nextAdapter<DevicePreferenceRequest>(this, type, annotations).serializeNulls()
        } else {
            null
        }
}
