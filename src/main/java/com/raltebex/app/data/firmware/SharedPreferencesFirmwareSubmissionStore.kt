/*
 * Stores each device's submitted job ID as one string in a private SharedPreferences file, keyed
 * by a fixed prefix plus the device ID.
 */
package com.raltebex.app.data.firmware

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class SharedPreferencesFirmwareSubmissionStore(context: Context) : FirmwareSubmissionStore {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * An empty stored string reads back as null, the same as a missing key.
     */
    override fun submittedJobId(deviceId: String): String? =
        prefs.getString(key(deviceId), null)?.takeIf { it.isNotEmpty() }

    override fun markSubmitted(deviceId: String, jobId: String?) {
        prefs.edit {
            // A null or empty jobId is written as UNKNOWN_JOB_ID, so after marking, submittedJobId
            // returns non-null for that device.
            putString(key(deviceId), jobId?.takeIf { it.isNotEmpty() } ?: FirmwareSubmissionStore.UNKNOWN_JOB_ID)
        }
    }

    override fun clear(deviceId: String) {
        prefs.edit {
            remove(key(deviceId))
        }
    }

    private fun key(deviceId: String): String = "$KEY_PREFIX$deviceId"

    private companion object {
        const val PREFS_NAME = "raltebex_firmware_submission"
        const val KEY_PREFIX = "firmware_submitted_job_id_"
    }
}
