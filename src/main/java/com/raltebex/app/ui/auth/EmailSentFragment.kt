/*
 * Shows the screen after a sign-in link has been requested, where the user can open a mail app or
 * ask for the email again. The address arrives as a fragment argument set by newInstance, and the
 * resend button passes it to the activity-scoped SignInViewModel. While the view is at least
 * started, the view model's state drives a progress indicator over the resend button and the error
 * text. openEmailApp writes its own message into that same error view.
 */
package com.raltebex.app.ui.auth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentEmailSentBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import kotlinx.coroutines.launch

class EmailSentFragment : Fragment(R.layout.fragment_email_sent) {
    private val viewModel: SignInViewModel by activityViewModels {
        AuthViewModels.factory
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentEmailSentBinding.bind(view)
        // Saved before any state is applied, so the original label colors can be restored once
        // submitting ends.
        val primaryTextColors = binding.buttonResendEmail.textColors
        // A missing argument becomes an empty string, and resend still sends it.
        val email = requireArguments().getString(ARG_EMAIL).orEmpty()
        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            title = null,
            navigationContentDescription = R.string.auth_back,
        ) { requireActivity().onBackPressedDispatcher.onBackPressed() }

        binding.buttonCheckMailbox.setOnClickListener { openEmailApp(binding) }
        binding.buttonResendEmail.setOnClickListener { viewModel.requestMagicLink(email) }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and starts again when it returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.progress.visibility = if (state.submitting) View.VISIBLE else View.INVISIBLE
                    // Matching the button's z keeps the indicator from being drawn beneath the
                    // elevated button.
                    binding.progress.z = binding.buttonResendEmail.z
                    // Hide the button label while the progress indicator is shown over it.
                    binding.buttonResendEmail.setTextColor(
                        if (state.submitting) ColorStateList.valueOf(Color.TRANSPARENT)
                        else primaryTextColors,
                    )
                    AuthErrorText.render(binding.textError, state)
                }
            }
        }
    }

    companion object {
        private const val ARG_EMAIL = "email"

        fun newInstance(email: String): EmailSentFragment = EmailSentFragment().apply {
            arguments = Bundle().apply { putString(ARG_EMAIL, email) }
        }
    }

    private fun openEmailApp(binding: FragmentEmailSentBinding) {
        // Launches whatever app handles the main action in the email category, in its own task.
        val intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            binding.textError.visibility = View.VISIBLE
            binding.textError.setText(R.string.auth_email_app_not_found)
        }
    }
}
