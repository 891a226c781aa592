// Part of the host stand-in (see HostRunner): the phone's Wi-Fi. With [ssid] set the phone's default network is that
// Wi-Fi network, and a default-network callback hears of it as it registers, as Android tells it (Robolectric's own
// ConnectivityManager tells nothing). Used with @Config(shadows = [PhoneWifi::class]).
package com.raltebex.host

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf

@Implements(ConnectivityManager::class)
class PhoneWifi : ShadowConnectivityManager() {
    @Implementation
    override fun registerDefaultNetworkCallback(callback: ConnectivityManager.NetworkCallback, handler: Handler?) {
        super.registerDefaultNetworkCallback(callback, handler)
        val name = ssid ?: return
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        caps.setTransportInfo(WifiInfo.Builder().setSsid(name.toByteArray()).build())
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), caps)
    }

    companion object {
        /** The network the phone is on, or null for none. */
        @JvmStatic var ssid: String? = null
    }
}
