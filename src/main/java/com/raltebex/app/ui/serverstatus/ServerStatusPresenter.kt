package com.raltebex.app.ui.serverstatus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.raltebex.app.MainActivity
import com.raltebex.app.data.serverstatus.ServerStatusCenter
import com.raltebex.app.ui.common.ActivityCallbacks
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Shows [ServerStatusDialogFragment] over the resumed activity while the server reports maintenance. */
object ServerStatusPresenter {
    fun register(app: Application) {
        val center = ServerStatusCenter.shared
        val callbacks = object : ActivityCallbacks() {
            var resumed: FragmentActivity? = null

            override fun onActivityResumed(activity: Activity) {
                resumed = activity as? FragmentActivity
                resumed?.let { sync(it, center.maintenance.value) }
            }

            override fun onActivityPaused(activity: Activity) {
                if (resumed === activity) resumed = null
            }
        }
        app.registerActivityLifecycleCallbacks(callbacks)
        // Coming back to the foreground during maintenance retries from the root.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                center.appWillEnterForeground { reloadFromRoot(app) }
            }
        })
        MainScope().launch { center.maintenance.collect { on -> callbacks.resumed?.let { sync(it, on) } } }
    }

    /** Starts the app again from [MainActivity] in a fresh task. */
    fun reloadFromRoot(context: Context) {
        context.startActivity(
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
        )
    }

    private fun sync(activity: FragmentActivity, maintenance: Boolean) {
        val fragments = activity.supportFragmentManager
        if (fragments.isStateSaved) return
        val shown = fragments.findFragmentByTag(ServerStatusDialogFragment.TAG) as? DialogFragment
        if (maintenance && shown == null) ServerStatusDialogFragment().showNow(fragments, ServerStatusDialogFragment.TAG)
        if (!maintenance) shown?.dismissNow()
    }
}
