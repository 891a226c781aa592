package com.raltebex.app.ui.applock

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.ui.common.ActivityCallbacks
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Shows [AppLockDialogFragment] over the resumed activity while [AppLockGate] is locked: the gate
 * is asked at the first activity of the process and whenever the process goes to the background.
 * Every window carries FLAG_SECURE while the lock is on.
 */
object AppLockPresenter {
    fun register(app: RaltebexApplication) {
        val gate = app.appLockGate
        val secureFlag = SecureFlagTracker<Activity> { activity, on ->
            if (on) activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            else activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        val callbacks = object : ActivityCallbacks(), SharedPreferences.OnSharedPreferenceChangeListener {
            var resumed: FragmentActivity? = null
            var launched = false

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                secureFlag.onCreated(activity, app.appLockStore.enabled)
                if (!launched) {
                    launched = true
                    gate.onLaunch()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                resumed = activity as? FragmentActivity
                resumed?.let { sync(it, gate.locked.value) }
            }

            override fun onActivityPaused(activity: Activity) {
                if (resumed === activity) resumed = null
            }

            override fun onActivityDestroyed(activity: Activity) = secureFlag.onDestroyed(activity)

            override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
                if (key == AppLockStore.KEY_ENABLED) secureFlag.onSettingChanged(app.appLockStore.enabled)
            }
        }
        app.registerActivityLifecycleCallbacks(callbacks)
        // The application holds the callbacks, which keeps this listener from being collected.
        app.getSharedPreferences(AppLockStore.PREFS_NAME, Context.MODE_PRIVATE)
            .registerOnSharedPreferenceChangeListener(callbacks)
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) = gate.onBackground()
        })
        MainScope().launch { gate.locked.collect { locked -> callbacks.resumed?.let { sync(it, locked) } } }
    }

    /** Adds the dialog while locked and removes it once unlocked; a saved state waits for the next resume. */
    private fun sync(activity: FragmentActivity, locked: Boolean) {
        val fragments = activity.supportFragmentManager
        if (fragments.isStateSaved) return
        val shown = fragments.findFragmentByTag(AppLockDialogFragment.TAG) as? DialogFragment
        if (locked && shown == null) AppLockDialogFragment().showNow(fragments, AppLockDialogFragment.TAG)
        if (!locked) shown?.dismissNow()
    }
}
