/*
 * Persists Wi-Fi passwords keyed by SSID as one JSON map, encrypted with TokenCrypto into a single
 * AtomicFile. Each synchronized public method reloads the whole map through load. Write and delete
 * then rewrite the whole map through store. A missing, empty or unreadable file loads as an empty
 * map, so the next write replaces it.
 */
package com.raltebex.app.data.wifi

import androidx.core.util.AtomicFile
import com.raltebex.app.data.auth.TokenCrypto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.File
import java.io.FileNotFoundException
import kotlin.text.Charsets

/**
 * Wi-Fi 密码本地落盘实现：以 `Map<SSID, password>` 的 JSON 经 [TokenCrypto] 加密后，
 * 写入单个 [AtomicFile]。整文件一次性读写；
 * `AtomicFile` 保证写入过程中断不损坏已存在的数据。
 */
class AtomicFileWifiPasswordStore(
    file: File,
    private val crypto: TokenCrypto,
    moshi: Moshi,
) : WifiPasswordStore {
    private val atomicFile = AtomicFile(file)

    private val adapter: JsonAdapter<Map<String, String>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
    )

    @Synchronized
    override fun read(ssid: String): String? = load()[ssid]

    @Synchronized
    override fun write(ssid: String, password: String) {
        // If the SSID is already present, the new pair replaces its old password.
        store(load() + (ssid to password))
    }

    @Synchronized
    override fun delete(ssid: String) {
        val current = load()
        // An absent SSID causes no rewrite of the file.
        if (ssid in current) store(current - ssid)
    }

    /**
     * After deletion, load hits FileNotFoundException and returns an empty map.
     */
    @Synchronized
    override fun clearAll() = atomicFile.delete()

    @Synchronized
    override fun storedSsids(): Set<String> = load().keys

    /** 读取并解密整张表；文件不存在 / 为空 / 损坏 / 解密失败一律当作空表。 */
    private fun load(): Map<String, String> = try {
        val encrypted = atomicFile.readFully()
        if (encrypted.isEmpty()) {
            emptyMap()
        } else {
            adapter.fromJson(crypto.decrypt(encrypted).toString(Charsets.UTF_8)) ?: emptyMap()
        }
    } catch (_: FileNotFoundException) {
        emptyMap()
    } catch (_: Exception) {
        // 密文损坏 / 格式变更 / 解密失败：按"无可复用密码"处理。
        emptyMap()
    }

    private fun store(entries: Map<String, String>) {
        val stream = atomicFile.startWrite()
        try {
            stream.write(crypto.encrypt(adapter.toJson(entries).toByteArray(Charsets.UTF_8)))
            atomicFile.finishWrite(stream)
        } catch (failure: Throwable) {
            // Discards the partial write so the previous file contents remain, then rethrows the
            // failure to the caller.
            atomicFile.failWrite(stream)
            throw failure
        }
    }

    companion object {
        const val FILE_NAME = "raltebex_wifi_passwords.bin"
        const val KEY_ALIAS = "raltebex_app_wifi_password_key"
    }
}
