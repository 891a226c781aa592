/*
 * Builds and checks the clientId for each live view viewer session, applying the length, charset
 * and reserved-prefix rules from LiveViewSessionContract.
 */
package com.raltebex.app.liveview

import java.util.UUID

/**
 * KVS Signaling 的 ClientId 生成。
 */
object LiveViewClientId {
    /**
     * 生成单次取流会话使用的 ClientId：前缀 + 新 ID（默认 UUID）。
     * 测试可注入固定后缀；格式校验失败以 IllegalArgumentException 带出。
     */
    fun newSessionClientId(
        prefix: String = "app-viewer-",
        newId: () -> String = { UUID.randomUUID().toString() },
    ): String {
        // With the defaults this is the 11-character app-viewer- prefix plus a 36-character UUID,
        // 47 characters in all.
        val clientId = prefix + newId()
        require(isValid(clientId)) { "clientId 不满足 ConnectAsViewer 的格式约束" }
        return clientId
    }

    /**
     * 轻量格式校验：符合 [LiveViewSessionContract.CLIENT_ID_CHARSET] + 长度 1..256
     * + 显式拒绝（不区分大小写的）`AWS_` 起头。
     */
    fun isValid(clientId: String): Boolean =
        clientId.length in LiveViewSessionContract.CLIENT_ID_MIN_LENGTH..LiveViewSessionContract.CLIENT_ID_MAX_LENGTH &&
            LiveViewSessionContract.CLIENT_ID_CHARSET.matches(clientId) &&
            !clientId.startsWith(LiveViewSessionContract.CLIENT_ID_RESERVED_PREFIX, ignoreCase = true)
}
