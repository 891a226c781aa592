package com.raltebex.app.data.firmware

/**
 * FirmwareSubmissionStore — 디바이스별로 제출된 job_id 를 기록하는 저장소.
 */
interface FirmwareSubmissionStore {
    fun submittedJobId(deviceId: String): String?
    /** job_id 가 null 이거나 비어 있으면 [UNKNOWN_JOB_ID] 로 기록. */
    fun markSubmitted(deviceId: String, jobId: String?)
    /** 디바이스의 제출 기록을 지운다. */
    fun clear(deviceId: String)

    companion object {
        // Stored when the server returns no job id, so the submission still counts as recorded.
        const val UNKNOWN_JOB_ID = "unknown"
    }
}
