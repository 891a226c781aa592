package com.raltebex.app.data.wifi

/**
 * 已配网 Wi-Fi 密码的本地落盘接口：按热点 SSID 保存密码，供再次配网时复用。
 */
interface WifiPasswordStore {
    /** 读取某 SSID 已保存的密码；未保存时返回 null。 */
    fun read(ssid: String): String?

    /** 保存 / 覆盖某 SSID 的密码。 */
    fun write(ssid: String, password: String)

    /** 删除某 SSID 的密码。SSID 不存在时静默返回。 */
    fun delete(ssid: String)

    /** 清空全部已保存的 Wi-Fi 密码。 */
    fun clearAll()

    /** 当前已保存密码的 SSID 全集。 */
    fun storedSsids(): Set<String>
}
