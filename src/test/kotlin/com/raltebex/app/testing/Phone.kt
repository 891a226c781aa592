package com.raltebex.app.testing

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.raltebex.app.MainActivity
import com.raltebex.app.RaltebexApplication
import com.raltebex.standin.host.HostRunner
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The seeded account of the backend stand-in. */
const val OWNER_EMAIL = "alex.morgan@example.com"

/** Signs [email] in the way the app does: a magic link requested, then verified (the link read off the stand-in). */
fun RaltebexApplication.signIn(email: String = OWNER_EMAIL) = runBlocking {
    authContainer.repository.requestMagicLink(email)
    authContainer.repository.verifyMagicLink(JSONObject(standIn("GET", "magic-link")).getString("token"))
    checkNotNull(authContainer.tokenStore.read()) { "not signed in" }
    Unit
}

/** Calls a control endpoint of the backend stand-in (reset, maintenance, faults, peer, kvs, state ...). */
fun standIn(method: String, path: String, body: String? = null): String {
    val connection = URL(HostRunner.backend.baseUrl + "_stand-in/" + path).openConnection() as HttpURLConnection
    connection.requestMethod = method
    if (body != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    return connection.inputStream.use { it.readBytes().decodeToString() }
}

/** The backend stand-in's whole state, as its control endpoint reports it. */
fun standInState() = JSONObject(standIn("GET", "state"))

/** The objects of a JSON array, in order. */
fun JSONArray.objects(): List<JSONObject> = (0 until length()).map(::getJSONObject)

/** Runs the main looper until [read] yields a value; the app's network calls run on their own threads meanwhile. */
fun <T : Any> await(timeoutMillis: Long = 30_000, read: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/** Opens the app through MainActivity with [intent] (a launcher start by default) and follows it to the next screen. */
fun openApp(intent: Intent? = null): AppCompatActivity {
    val app = ApplicationProvider.getApplicationContext<RaltebexApplication>()
    Robolectric.buildActivity(MainActivity::class.java, intent ?: Intent(app, MainActivity::class.java)).create()
    return follow()
}

/** Builds the activity the app started last, as the phone would: one started at once opens before answers come in. */
fun follow(): AppCompatActivity {
    val app = shadowOf(ApplicationProvider.getApplicationContext<RaltebexApplication>())
    val next = app.nextStartedActivity ?: await { app.nextStartedActivity }
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(next.component!!.className) as Class<AppCompatActivity>
    return Robolectric.buildActivity(type, next).setup().get()
}
