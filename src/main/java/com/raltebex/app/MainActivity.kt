/*
 * Picks the first real screen from the launch intent and the stored session, starts it and
 * finishes itself, so it never stays on the back stack. A magic-link token in the intent data goes
 * straight to the auth screen. Otherwise a stored token decides between the login flow, which
 * first hands the raw intent data to pendingInviteLink, and the logged-in target that
 * loggedInTarget builds from the intent.
 */
package com.raltebex.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.raltebex.app.ui.auth.AuthActivity
import com.raltebex.app.ui.auth.MagicLinkDeepLink
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.app.ui.push.PushDeepLink
import com.raltebex.app.ui.push.PushDestination
import com.raltebex.app.ui.push.deviceIdOrNull
import com.raltebex.app.ui.push.destination
import com.raltebex.app.ui.push.eventDetailIdsOrNull
import com.raltebex.app.ui.push.eventFilterDeviceIdOrNull
import com.raltebex.app.ui.sharing.ShareInviteLink

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as the androidx splash screen
        // library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // Entry routing. Magic-link deep links go to the auth screen; without a
        // session the app enters the login flow and remembers any invite link.
        // With a session we route to the logged-in target.
        MagicLinkDeepLink.tokenFrom(intent?.data?.toString())?.let { token ->
            startActivity(AuthActivity.magicLinkIntent(this, token))
            finish()
            // Returning here stops the session check and the second startActivity below from
            // running.
            return
        }
        val application = application as RaltebexApplication
        // A session means only that a token is stored; the token is not checked here.
        val hasSession = application.authContainer.tokenStore.read() != null
        if (!hasSession) {
            application.pendingInviteLink.remember(intent?.data?.toString())
        }
        val next = if (hasSession) {
            // If the target is already in the task, the activities above it are cleared and the
            // existing instance receives the intent instead of a new one being created.
            loggedInTarget(this, intent).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP,
            )
        } else {
            Intent(this, AuthActivity::class.java)
        }
        startActivity(next)
        finish()
    }

    companion object {
        fun loggedInTarget(context: Context, intent: Intent?): Intent {
            // A share invite link is checked first and returns at once, so it wins over any push
            // route.
            intent?.data?.toString()?.let { raw ->
                ShareInviteLink.tokenFromLink(raw)?.let { inviteToken ->
                    return DeviceListActivity.inviteRedeemIntent(context, inviteToken)
                }
            }
            // The "deepLink" extra is preferred; intent data is used only with the "raltebex" scheme
            // (any case), so other links are not parsed as push routes.
            val rawPushLink = intent?.getStringExtra("deepLink")
                ?: intent
                    ?.data
                    ?.takeIf { it.scheme.equals("raltebex", ignoreCase = true) }
                    ?.toString()
            val route = PushDeepLink.parse(rawPushLink)
            return when (route.destination()) {
                // A launch with no push link at all opens the plain device list; a push link that
                // lands here gets the push fallback list.
                PushDestination.DEVICE_LIST ->
                    if (rawPushLink == null) Intent(context, DeviceListActivity::class.java)
                    else DeviceListActivity.pushFallbackDeviceListIntent(context)
                // Device-specific routes need a device id; without one they fall back to the push
                // fallback list.
                PushDestination.DEVICE_CELLULAR_DATA ->
                    route.deviceIdOrNull()
                        ?.let { DeviceListActivity.deviceCellularDataIntent(context, it) }
                        ?: DeviceListActivity.pushFallbackDeviceListIntent(context)
                PushDestination.DEVICE_NETWORK_FALLBACK_MODE ->
                    route.deviceIdOrNull()
                        ?.let { DeviceListActivity.deviceNetworkFallbackIntent(context, it) }
                        ?: DeviceListActivity.pushFallbackDeviceListIntent(context)
                PushDestination.EVENT_LIST ->
                    DeviceListActivity.eventListIntent(context, route.eventFilterDeviceIdOrNull())
                PushDestination.EVENT_DETAIL -> {
                    // The detail needs both ids; if either is missing, the unfiltered event list
                    // opens.
                    route.eventDetailIdsOrNull()?.let { (deviceId, eventId) ->
                        DeviceListActivity.eventDetailIntent(context, deviceId, eventId)
                    } ?: DeviceListActivity.eventListIntent(context, null)
                }
                PushDestination.DAILY_SUMMARY -> {
                    ((intent?.getStringExtra("deviceId")?.takeIf { it.isNotEmpty() }))
                        ?.let { DeviceListActivity.dailySummaryIntent(context, it) }
                        ?: DeviceListActivity.pushFallbackDeviceListIntent(context)
                }
            }
        }
    }
}
