/*
 * Shows a full-screen dialog that back presses and outside touches cannot dismiss. Its only
 * control is a retry button, which calls ServerStatusCenter.shared.userRetry with a block that
 * runs ServerStatusPresenter.reloadFromRoot. The layout is inflated in onCreateView and bound in
 * onViewCreated, so the listener is attached only once the view exists.
 */
package com.raltebex.app.ui.serverstatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.raltebex.app.R
import com.raltebex.app.data.serverstatus.ServerStatusCenter
import com.raltebex.app.databinding.FragmentServerStatusBinding

/** UI shell for the maintenance blocker. */
class ServerStatusDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_Raltebex_FullScreenDialog)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_server_status, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentServerStatusBinding.bind(view)
        binding.buttonServerStatusRetry.setOnClickListener {
            // The application context is taken before the call, so the block does not need this
            // fragment to still be attached when it runs.
            val appContext = requireContext().applicationContext
            ServerStatusCenter.shared.userRetry {
                ServerStatusPresenter.reloadFromRoot(appContext)
            }
        }
    }

    companion object {
        const val TAG = "server_maintenance"
    }
}
