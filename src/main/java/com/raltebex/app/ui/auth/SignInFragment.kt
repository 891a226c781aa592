/*
 * Shows a sign-in form that lets the user either request an emailed sign-in link or sign in with
 * Google. The fragment only forwards typed input and clicks to a shared view model. Every visible
 * change comes from collecting that view model's state: the spinner, the button's label and
 * enabled state, the field background and the error text. When the state reports that a link was
 * sent, the fragment clears the transient state and moves to the email-sent screen. When it
 * reports signed-in, it clears the state, picks either a pending invite target or the device list,
 * and replaces the whole task with it.
 */
package com.raltebex.app.ui.auth

import android.content.res.ColorStateList
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.MainActivity
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentSignInBinding
import com.raltebex.app.ui.devices.DeviceListActivity
import kotlinx.coroutines.launch

/**
 * Sign-in screen: request an email magic link or sign in with Google.
 *
 * An optional `magic_link_token` argument is verified once when the
 * fragment is first created; [AuthUiState.signedIn] then drives the
 * navigation.
 */
class SignInFragment : Fragment(R.layout.fragment_sign_in) {

    private val viewModel: SignInViewModel by viewModels { AuthViewModels.factory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSignInBinding.bind(view)
        // Captured before any state is rendered, so the original label colors can be restored
        // after submitting has hidden the label by making it transparent.
        val baseButtonTextColors = binding.buttonEmailLink.textColors
        binding.textPageSubtitle.text = getString(
            R.string.auth_sign_in_page_subtitle,
            getString(R.string.app_name),
        )

        // Verify a token passed as an argument, only on first creation
        // (not after a configuration change).
        if (savedInstanceState == null) {
            val coldToken = arguments?.getString(ARG_MAGIC_LINK_TOKEN)
            if (coldToken != null) {
                viewModel.verifyMagicLink(coldToken)
            }
        }

        // Re-checks the button after every edit, because enabling depends on the current text as
        // well as on the submitting flag.
        binding.inputEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                refreshEnabled(binding)
            }
        })
        // Sets the enabled state once before the first state emission arrives, so an empty field
        // starts with the button disabled.
        refreshEnabled(binding)

        // Make the legal-text links tappable; LinkMovementMethod turns
        // the HTML link spans into clicks.
        binding.textLegal.text = HtmlCompat.fromHtml(
            getString(
                R.string.auth_legal_notice,
                "https://company.example/legal/terms",
                "https://company.example/legal/privacy",
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY,
        )
        binding.textLegal.movementMethod = LinkMovementMethod.getInstance()

        binding.buttonEmailLink.setOnClickListener {
            // Trimmed so that surrounding spaces are not sent. The button is only enabled for
            // non-blank text, so this value is normally non-empty.
            viewModel.requestMagicLink(binding.inputEmail.text.toString().trim())
        }

        // Created once per view, outside the click listener, so every Google tap reuses the same
        // launcher.
        val googleLauncher = GoogleSignInLauncher.create(requireContext())
        binding.buttonGoogle.setOnClickListener {
            viewModel.signInWithGoogle(googleLauncher, requireActivity())
        }

        // Observe state, drive the binding. lifecycleScope+repeatOnLifecycle
        // collects the StateFlow only while the view is at least STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    binding.progress.visibility = if (state.submitting) View.VISIBLE else View.INVISIBLE
                    // Gives the spinner the same z as the button, so the button's elevation alone
                    // does not place it above the spinner.
                    binding.progress.z = binding.buttonEmailLink.z
                    binding.buttonEmailLink.setTextColor(
                        if (state.submitting) ColorStateList.valueOf(Color.TRANSPARENT) else baseButtonTextColors,
                    )
                    // Called on every emission because the submitting flag can change without any
                    // text edit.
                    refreshEnabled(binding)
                    state.render(binding.inputEmail, binding.textError)
                    // Clearing the state before navigating stops a later re-collection of the same
                    // state, such as after returning to STARTED, from navigating a second time.
                    state.magicLinkSentToEmail?.let { email ->
                        viewModel.clearTransientState()
                        // Advance to the "Check your email" screen
                        // (EmailSentFragment).
                        (requireActivity() as AuthActivity).navigateTo(
                            EmailSentFragment.newInstance(email),
                        )
                    }
                    if (state.signedIn) {
                        viewModel.clearTransientState()
                        // Open the pending invite link, if there is one
                        // and it resolves to a target; otherwise the
                        // device list.
                        val app = requireActivity().application as RaltebexApplication
                        val pending = app.pendingInviteLink.take()
                        // When there is no pending link, or loggedInTarget returns null for it,
                        // landing is null and the device list is opened instead.
                        val landing = pending?.let {
                            MainActivity.loggedInTarget(
                                requireContext(),
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(it),
                                ),
                            )
                        }
                        val target = landing
                            ?: Intent(requireContext(), DeviceListActivity::class.java)
                        // NEW_TASK together with CLEAR_TASK removes every existing activity in the
                        // task, so Back cannot return to the sign-in flow; finish() then closes
                        // this activity as well.
                        startActivity(
                            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                        )
                        requireActivity().finish()
                    }
                }
            }
        }
    }

    private fun refreshEnabled(binding: FragmentSignInBinding) {
        val text = binding.inputEmail.text
        // Example: the text "  " is blank, so the button stays disabled; "a@b" enables it unless a
        // submission is already in progress.
        binding.buttonEmailLink.isEnabled =
            text != null && !text.isBlank() && !viewModel.state.value.submitting
    }

    private fun AuthUiState.render(
        email: android.widget.EditText,
        error: android.widget.TextView,
    ) {
        // Marks the field on either a local validation error or an API failure, while the message
        // text itself is left to AuthErrorText.
        val fieldError = validationErrorRes != null || apiFailure != null
        email.setBackgroundResource(
            if (fieldError) R.drawable.bg_input_error else R.drawable.bg_input,
        )
        AuthErrorText.render(error, this)
    }

    companion object {
        private const val ARG_MAGIC_LINK_TOKEN = "magic_link_token"

        /**
         * Leaves arguments unset when no token is given, so onViewCreated reads null and skips
         * verification.
         */
        fun newInstance(magicLinkToken: String? = null): SignInFragment = SignInFragment().apply {
            if (magicLinkToken != null) {
                arguments = bundleOf(ARG_MAGIC_LINK_TOKEN to magicLinkToken)
            }
        }
    }
}
