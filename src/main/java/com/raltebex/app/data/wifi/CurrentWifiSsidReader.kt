package com.raltebex.app.data.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.os.Build
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 当前 Wi-Fi 网络名读取（供配网 UI 预填热点名称）。
 *
 * 用 [ConnectivityManager.registerDefaultNetworkCallback] 读，**不用已废弃的 `WifiManager.getConnectionInfo`**。
 * 本读取器把默认网络 `transportInfo` 中 [WifiInfo] 的 `ssid` 作为预填来源；默认网络不是 Wi-Fi 时返回 null。
 * API 31+ 使用 **`FLAG_INCLUDE_LOCATION_INFO`** 使得 ssid 随回调回传。
 */
class CurrentWifiSsidReader(context: Context) {

    private val connectivity: ConnectivityManager? =
        context.applicationContext.getSystemService(ConnectivityManager::class.java)

    private var callback: ConnectivityManager.NetworkCallback? = null

    /**
     * 异步读取当前默认网络下的 Wi-Fi SSID，单次回调随即自动反注册。
     *
     * @param onResult 当前走 Wi-Fi 时为系统报告的 SSID；非 Wi-Fi 时为 null。
     */
    fun read(onResult: (String?) -> Unit) {
        // Drops any pending read first, so at most one callback is registered. An earlier read's
        // onResult then never fires.
        cancel()
        // With no ConnectivityManager, onResult is never called.
        val cm = connectivity ?: return
        // 多次 onCapabilitiesChanged 仅响应首次，避免重复回调。
        val delivered = AtomicBoolean(false)
        val cb = object : ConnectivityManager.NetworkCallback(callbackFlags()) {
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities,
            ) {
                // compareAndSet lets only the first callback through, so onResult runs at most
                // once per read.
                if (!delivered.compareAndSet(false, true)) return
                val current = synchronized(this@CurrentWifiSsidReader) {
                    (callback === this).also { if (it) callback = null }
                }
                val info = networkCapabilities.transportInfo as? WifiInfo
                // 从当前回调携带的 transportInfo 取 ssid（不调用废弃的 getConnectionInfo）。
                unregister(this)
                if (current) onResult(info?.ssid)
            }
        }
        synchronized(this) { callback = cb }
        cm.registerDefaultNetworkCallback(cb)
    }

    /** 取消未完成的读取（宿主释放前 / 重新发起前调用），幂等。 */
    fun cancel() {
        synchronized(this) { callback }?.let { unregister(it) }
    }

    private fun unregister(target: ConnectivityManager.NetworkCallback) {
        // Only the current callback clears the field, so a stale callback's unregister can't drop
        // a newer registration.
        synchronized(this) { if (callback === target) callback = null }
        try {
            connectivity?.unregisterNetworkCallback(target)
        } catch (_: IllegalArgumentException) {
            // 回调已被反注册（重复取消 / 竞态），忽略。
        }
    }

    companion object {
        /**
         * API 31+ 返回 [ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO]；更低版本用默认 flags。
         * 抽出为纯函数供单测注入 SDK_INT。
         */
        internal fun callbackFlags(sdkInt: Int = Build.VERSION.SDK_INT): Int =
            if (sdkInt >= 31) ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO else 0
    }
}
