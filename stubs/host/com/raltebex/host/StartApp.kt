// The app's start on its host (Robolectric standing in for the phone; see the README): launches MainActivity as the
// launcher does or, given -Dlink=..., as the phone does when that link is tapped, lets the app route itself, then
// prints the visible texts of the screen it reached and writes a PNG of it (-Dscreen=..., default target/screen.png).
package com.raltebex.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.MainActivity
import com.raltebex.standin.host.HostRunner
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val link = System.getProperty("link")?.takeIf { it.isNotBlank() }
        var intent = if (link == null) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        }.setClassName(app, MainActivity::class.java.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        var activity: Activity
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            intent = settle(app) ?: break
        }
        println("== ${activity.javaClass.simpleName}")
        val roots = listOf(activity.window.decorView) + dialogs(activity)
        roots.forEach { printTexts(it) }
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File(System.getProperty("screen") ?: "target/screen.png").absoluteFile
        png.parentFile?.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $png")
    }

    /** Runs the main thread while the app works (network on its own threads); returns the next activity started. */
    private fun settle(app: android.app.Application): Intent? {
        val until = System.currentTimeMillis() + SETTLE_MILLIS
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun dialogs(activity: Activity): List<View> {
        fun of(manager: FragmentManager): List<View> = manager.fragments.flatMap { fragment ->
            listOfNotNull((fragment as? DialogFragment)?.dialog?.takeIf { it.isShowing }?.window?.decorView) +
                of(fragment.childFragmentManager)
        }
        return (activity as? FragmentActivity)?.let { of(it.supportFragmentManager) }.orEmpty()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private companion object {
        const val SETTLE_MILLIS = 4000L
    }
}
