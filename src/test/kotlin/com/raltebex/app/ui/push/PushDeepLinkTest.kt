package com.raltebex.app.ui.push

import com.raltebex.standin.host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class PushDeepLinkTest {
    @Test
    fun parsesEachRouteAndRejectsOthers() {
        assertEquals(PushRoute.Event("e1", "d1"), PushDeepLink.parse("raltebex://event/e1?device_id=d1"))
        assertEquals(PushRoute.DeviceCellularData("d1"), PushDeepLink.parse("RALTEBEX://devices/d1/cellular-data"))
        assertEquals(
            PushRoute.DeviceNetworkFallbackMode("d1"),
            PushDeepLink.parse("raltebex://devices/d1/network/fallback-mode"),
        )
        assertEquals(PushRoute.None, PushDeepLink.parse("https://devices/d1"))
        assertEquals(PushRoute.None, PushDeepLink.parse("raltebex://event/e1/extra"))
    }
}
