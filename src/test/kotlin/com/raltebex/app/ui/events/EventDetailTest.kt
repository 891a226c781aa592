package com.raltebex.app.ui.events

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.MainActivity
import com.raltebex.app.R
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.testing.await
import com.raltebex.app.testing.openApp
import com.raltebex.app.testing.signIn
import com.raltebex.app.testing.standIn
import com.raltebex.app.ui.devices.DeviceListActivity
import com.raltebex.standin.host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** Taps the first search phrase of this text. */
internal fun TextView.tapPhrase() = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java).first().onClick(this)

/**
 * Every test runs on a 360 by 720 dp screen configuration.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h720dp")
class EventDetailTest {
    private val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()

    @Before
    fun signIn() {
        standIn("POST", "reset")
        app.signIn()
    }

    private fun DeviceListActivity.detail(): EventDetailFragment {
        val detail = await { supportFragmentManager.findFragmentById(R.id.device_list_container) as? EventDetailFragment }
        // Waiting on cloudVideo.loaded as well as loaded means the video area has reached its
        // final state before a test reads it.
        await { detail.viewModel.state.value.takeIf { it.loaded && it.cloudVideo.loaded } }
        return detail
    }

    // Recurses depth-first through child views; a view matches by its TextView text or by its
    // content description.
    private fun View.shows(text: String): Boolean = (this as? TextView)?.text?.toString() == text ||
        contentDescription == text || (this is ViewGroup && children.any { it.shows(text) })

    @Test
    fun notificationsAndPushLinksOpenItUnderTheCamerasPlan() {
        // Home's bell, then Driveway's "Car arrived": its plan has no AI, so the locked note stands in for the report.
        val home = Robolectric.buildActivity(DeviceListActivity::class.java).setup().get()
        home.findViewById<View>(R.id.button_notifications).performClick()
        val rows = await { home.findViewById<RecyclerView>(R.id.list_notifications) }
        // Rows are bound asynchronously, so await retries until a row showing the title is
        // attached.
        await { rows.children.firstOrNull { it.shows("Car arrived") } }.performClick()
        val driveway = home.detail().requireView()
        // takeIf on isShown turns a hidden note into null, so the assertion fails unless the note
        // is visible.
        assertEquals(app.getString(R.string.ai_locked_note), driveway.findViewById<TextView>(R.id.text_ai_locked_note).takeIf { it.isShown }?.text)
        assertFalse(driveway.findViewById<View>(R.id.container_ai_report_card).isShown)

        // A push link to Backyard's event: no cloud plan, so instead of a video the reason shows.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("raltebex://event/evt_3002?device_id=dev_backyard"))
        // openApp receives the view intent aimed at MainActivity; the cast requires it to end on
        // DeviceListActivity.
        val backyard = (openApp(link.setClass(app, MainActivity::class.java)) as DeviceListActivity).detail().requireView()
        assertEquals(app.getString(R.string.event_detail_video_unavailable), backyard.findViewById<TextView>(R.id.text_cloud_video_state).takeIf { it.isShown }?.text)
        assertFalse(backyard.findViewById<View>(R.id.player_view).isShown)
    }
}
