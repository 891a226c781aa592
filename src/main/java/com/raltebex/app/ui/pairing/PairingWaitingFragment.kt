/*
 * Shows the pairing wait screen and routes on each pairing state update from the shared view
 * model. While the view is started, every emitted state refreshes the status and error text, then
 * at most one branch navigates: the timezone step or success when active, otherwise a timed-out,
 * rejected or failed result.
 */
package com.raltebex.app.ui.pairing

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentPairingWaitingBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import kotlinx.coroutines.launch

/**
 * Waits for the device to bind: shows the backend registration status while it arrives and opens the
 * timezone step once the device is active, or the matching result screen otherwise.
 */
class PairingWaitingFragment : Fragment(R.layout.fragment_pairing_waiting) {
    /**
     * Scoped to the activity, so this fragment reads the same pairing state as any other fragment
     * of the activity that requests this type.
     */
    private val viewModel: PairingViewModel by activityViewModels { PairingViewModels.factory }
    /**
     * Kept on the fragment instance, so it outlasts view recreation but is reset if the fragment
     * itself is recreated.
     */
    private var timezoneStepShown = false

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val binding = FragmentPairingWaitingBinding.bind(view)
        val appBar = binding.appBar.topAppBar
        RaltebexTopAppBar.bind(appBar, null, R.string.auth_back) { }
        // No navigation icon on this step.
        appBar.navigationIcon = null
        binding.illustration.statusProgress.isVisible = true

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and starts again on each
            // return to STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    // Show the backend's status message, if any.
                    binding.textBackendMessage.text = state.lastStatus?.message.orEmpty()
                    PairingErrorText.render(binding.textError, state)
                    val activity = requireActivity() as PairingActivity
                    // Order sets priority: an active state wins over timeout, rejection and
                    // failure; a state matching none of them leaves the screen as it is.
                    when {
                        state.active -> {
                            val deviceId = state.deviceId
                            // With an id and no timezone step opened yet, the timezone step opens
                            // once; any later active state, or one without an id, clears the back
                            // stack and shows success.
                            if (deviceId != null && !timezoneStepShown) {
                                timezoneStepShown = true
                                activity.navigateTo(PairingTimezoneFragment.newInstance(deviceId))
                            } else {
                                // The only screen, as after naming: Back leaves pairing.
                                activity.supportFragmentManager
                                    .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                                activity.replaceTerminal(PairingResultFragment.success())
                            }
                        }
                        state.timedOut -> activity.navigateTo(PairingResultFragment.timedOut())
                        BindResultPresentation.isRejected(state.lastStatus) ->
                            activity.navigateTo(PairingResultFragment.rejected())
                        state.failure != null -> activity.navigateTo(PairingResultFragment.failed())
                    }
                }
            }
        }
    }
}
