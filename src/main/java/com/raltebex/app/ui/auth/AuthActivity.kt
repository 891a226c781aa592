/*
 * Hosts the sign-in flow in one container. On a fresh start it places the sign-in screen and
 * passes along any magic-link token from the launching intent. navigateTo swaps in later screens
 * on the back stack. System-bar and keyboard insets become container padding, and the first-run
 * location disclosure check runs on every creation.
 */
package com.raltebex.app.ui.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.raltebex.app.R
import com.raltebex.app.ui.common.FirstRunLocationDisclosure

class AuthActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<View>(R.id.auth_container)
        ) { v, insets ->
            val bars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()
            )
            // Padding by the union of system bars and IME keeps content clear of status bar,
            // navigation bar and keyboard. Returning the insets unconsumed passes them on to child
            // views.
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        // Skipped on recreation, because the fragment manager restores the current screen;
        // replacing it again would restart the flow.
        if (savedInstanceState == null) {
            // A magic-link token, if the intent carries one, is handed to the sign-in screen.
            val token = intent?.getStringExtra(EXTRA_MAGIC_LINK_TOKEN)
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                replace(R.id.auth_container, SignInFragment.newInstance(token))
            }
        }
        FirstRunLocationDisclosure.showIfFirstRun(this)
    }

    /** Replace the auth sub-screen. */
    fun navigateTo(fragment: Fragment) {
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            replace(R.id.auth_container, fragment)
            addToBackStack(null)
        }
    }

    companion object {
        const val EXTRA_MAGIC_LINK_TOKEN = "com.raltebex.app.extra.MAGIC_LINK_TOKEN"

        /** Intent that opens the auth flow carrying [token]. */
        fun magicLinkIntent(context: Context, token: String): Intent =
            Intent(context, AuthActivity::class.java)
                .putExtra(EXTRA_MAGIC_LINK_TOKEN, token)
    }
}
