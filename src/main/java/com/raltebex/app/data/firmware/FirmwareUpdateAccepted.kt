package com.raltebex.app.data.firmware

import com.squareup.moshi.Json

/** 펌웨어 업데이트 수락 응답. */
data class FirmwareUpdateAccepted(
    val accepted: Boolean? = null,
    @Json(name = "job_id") val jobId: String? = null,
    @Json(name = "target_version") val targetVersion: String? = null,
    val state: String? = null,
)
