package com.raltebex.app.data.devices

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Writes the recording-policy bodies with their null fields, so a null `daily_window` (all day)
 * is sent rather than left out.
 */
object RecordingPolicySerializeNulls : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? =
        if (type == RecordingPolicyRequest::class.java || type == TimelapseConfigRequest::class.java) {
            moshi.nextAdapter<Any>(this, type, annotations).serializeNulls()
        } else {
            null
        }
}
