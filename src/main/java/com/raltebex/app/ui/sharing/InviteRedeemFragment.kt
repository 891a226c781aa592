/*
 * Lets the user paste or receive an invite token, resolve it into a preview, and then accept or
 * decline it. Text edits, the paste icon and the three buttons forward to the view model. The view
 * model's state is collected only while the view is at least STARTED, and render redraws the whole
 * screen from each emitted state. The fragment keeps one piece of state of its own: which button
 * started the running action. It saves that across recreation so the matching spinner reappears.
 * An accepted handoff is consumed first and reported to the parent fragment manager as a fragment
 * result.
 */
package com.raltebex.app.ui.sharing

import android.content.ClipboardManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentInviteRedeemBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.devices.DevicesErrorText
import kotlinx.coroutines.launch

/**
 * Invite redeem screen: preview first, then an explicit accept or decline.
 * A token passed in the arguments is pre-filled and only previewed
 * (`openedWithLinkToken`). The accepted handoff is observed through
 * [InviteRedeemUiState.acceptedHandoffPending] and fires the
 * [REQUEST_INVITE_ACCEPTED] result.
 */
class InviteRedeemFragment : Fragment(R.layout.fragment_invite_redeem) {

    private val viewModel: InviteRedeemViewModel by viewModels {
        SharingViewModels.inviteRedeemFactory
    }

    /**
     * Holds which of accept or decline triggered the current action. View.NO_ID means neither, so
     * no accept or decline spinner shows even while state.acting is true.
     */
    private var actingButtonId: Int = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the id written in onSaveInstanceState. With no saved bundle, or no saved value,
        // it falls back to NO_ID.
        actingButtonId = savedInstanceState?.getInt(KEY_SPINNER_ACTION, View.NO_ID) ?: View.NO_ID
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is kept local and handed to render, so no binding outlives this view.
        val binding = FragmentInviteRedeemBinding.bind(view)
        // Capture the idle button text colors so they can be restored after
        // a spinner has hidden the label.
        val buttonTextColors = listOf(
            binding.buttonLookup, binding.buttonAccept, binding.buttonDecline,
        ).map { it.textColors }

        RaltebexTopAppBar.bind(
            binding.appBar.topAppBar,
            titleRes = R.string.sharing_redeem_title,
            navigationContentDescriptionRes = R.string.sharing_back,
        ) { requireActivity().onBackPressedDispatcher.onBackPressed() }

        binding.textRedeemIntro.text = getString(
            R.string.sharing_redeem_intro, getString(R.string.app_name),
        )
        binding.inputInviteLink.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Every edit is forwarded, including the programmatic setText calls below, so the
                // view model's link text tracks the field.
                viewModel.onLinkTextChanged(s?.toString().orEmpty())
            }
        })
        // The argument token is applied only on first creation, so openedWithLinkToken is not
        // re-run when the fragment is recreated. A null or empty token is skipped entirely.
        if (savedInstanceState == null) arguments?.getString(ARG_INVITE_TOKEN)
            ?.takeIf { it.isNotEmpty() }?.let { token ->
                binding.inputInviteLink.setText(token)
                viewModel.openedWithLinkToken(token)
            }
        // Paste helper: fills the link from the clipboard's first item and
        // resolves it.
        binding.layoutInviteLink.setEndIconContentDescription(android.R.string.paste)
        binding.layoutInviteLink.setEndIconOnClickListener {
            val context = requireContext()
            val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
            // Reads only the first clip item, coerced to text. A missing clipboard service, an
            // empty clip or blank text leaves the field unchanged and does not resolve.
            val clip = clipboard?.primaryClip?.takeIf { it.itemCount > 0 }
                ?.getItemAt(0)?.coerceToText(requireContext())?.toString()
            if (!clip.isNullOrBlank()) {
                binding.inputInviteLink.setText(clip)
                viewModel.resolve()
            }
        }
        binding.buttonLookup.setOnClickListener { viewModel.resolve() }
        binding.buttonAccept.setOnClickListener {
            // The id is recorded before accept() runs, so render already knows which spinner to
            // show when the acting state arrives.
            actingButtonId = R.id.button_accept
            viewModel.accept()
        }
        binding.buttonDecline.setOnClickListener {
            actingButtonId = R.id.button_decline
            viewModel.decline()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts on return, so
            // render is not called while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { render(binding, it, buttonTextColors) }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SPINNER_ACTION, actingButtonId)
    }

    override fun onResume() {
        super.onResume()
        // Clipboard may have changed while away — reveal the end icon only
        // when there is something pasteable.
        view?.let { root ->
            val binding = FragmentInviteRedeemBinding.bind(root)
            val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
            // hasPrimaryClip only reports that some clip exists, not that it holds text. The icon
            // can therefore appear while the click handler still finds nothing to paste.
            binding.layoutInviteLink.isEndIconVisible =
                clipboard?.hasPrimaryClip() == true
        }
    }

    private fun render(
        binding: FragmentInviteRedeemBinding,
        state: InviteRedeemUiState,
        buttonTextColors: List<ColorStateList>,
    ) {
        // One-shot accepted handoff: consume it, then fire the fragment result.
        if (state.acceptedHandoffPending) {
            // The flag is cleared before the result is published. The early return means this
            // state updates nothing else on screen.
            viewModel.onAcceptedHandoffDone()
            parentFragmentManager.setFragmentResult(
                REQUEST_INVITE_ACCEPTED,
                bundleOf(RESULT_DEVICE_NAME to state.acceptedDeviceName),
            )
            return
        }

        // Single-action spinner: only the button that triggered the current
        // action shows its spinner (acting alone can't tell accept from decline).
        listOf(
            Triple(binding.buttonLookup, binding.progress, state.resolving),
            Triple(binding.buttonAccept, binding.progressAccept,
                state.acting && actingButtonId == R.id.button_accept),
            Triple(binding.buttonDecline, binding.progressDecline,
                state.acting && actingButtonId == R.id.button_decline),
        ).forEachIndexed { index, (button, progress, showSpinner) ->
            progress.visibility = if (showSpinner) View.VISIBLE else View.INVISIBLE
            // The index pairs each row with buttonTextColors, which was built in the same order:
            // lookup, accept, decline. Reordering either list restores the wrong label colour. For
            // example, with acting true and actingButtonId equal to button_accept, only the accept
            // spinner shows and only its label turns transparent; decline keeps its idle colour.
            progress.z = button.z // float above the button
            // Hide the label while the spinner is up.
            button.setTextColor(
                if (showSpinner) ColorStateList.valueOf(Color.TRANSPARENT)
                else buttonTextColors[index],
            )
        }

        // Failure display, including hiding, is left to DevicesErrorText for whatever
        // state.failure holds.
        DevicesErrorText.render(binding.textError, state.failure)

        binding.textLinkLabel.isVisible = state.showsLinkEntry
        binding.layoutInviteLink.isVisible = state.showsLinkEntry
        binding.buttonLookupContainer.isVisible = state.showsLookup
        // Lookup is disabled for blank text and while any request runs. Text of "  " keeps it
        // disabled, and so does a running accept.
        binding.buttonLookup.isEnabled =
            state.linkText.isNotBlank() && !state.resolving && !state.acting

        // Preview of the resolved invite.
        val invite = state.invite
        binding.cardPreview.isVisible = state.showsPreview
        val inviter = invite?.inviterEmailHint
        val device = invite?.deviceName
        // The summary needs both the inviter hint and the device name. If either is null or empty,
        // the line is hidden rather than showing half a sentence.
        val hasSummary = !inviter.isNullOrEmpty() && !device.isNullOrEmpty()
        binding.textSummary.isVisible = hasSummary
        if (hasSummary) {
            binding.textSummary.text = getString(
                R.string.sharing_redeem_summary, inviter, device,
            )
        }
        // When no invite has been resolved, a null role is passed. The row stays hidden unless
        // SharingLabels returns a resource for it.
        SharingLabels.roleLabel(invite?.role).also { resId ->
            binding.textRole.isVisible = resId != null
            if (resId != null) binding.textRole.text =
                getString(R.string.sharing_your_access, getString(resId))
        }
        SharingLabels.roleEffect(invite?.role).also { resId ->
            binding.textRoleEffect.isVisible = resId != null
            if (resId != null) binding.textRoleEffect.setText(resId)
        }
        // An empty expiresAt is treated like a missing one, so the line is hidden instead of
        // formatting an empty timestamp.
        val expires = invite?.expiresAt?.takeIf { it.isNotEmpty() }
            ?.let { SharingTimeText.redeemText(requireContext(), it) }
        binding.textExpires.isVisible = expires != null
        if (expires != null) binding.textExpires.text =
            getString(R.string.sharing_redeem_expires, expires)

        // Blocked reason, if any; Decline stays available whenever no action
        // is running.
        SharingLabels.blockedReasonText(state.resolved?.blockedReason).also { resId ->
            binding.textBlocked.isVisible = resId != null
            if (resId != null) binding.textBlocked.setText(resId)
        }
        // Accept needs the state's canAccept and no running action. Decline needs only the latter,
        // so it stays usable while a blocked reason is shown.
        binding.buttonAccept.isEnabled = state.canAccept && !state.acting
        binding.buttonDecline.isEnabled = !state.acting

        // Receipt shown after a decline.
        val receipt = if (state.declined) getString(R.string.sharing_redeem_declined) else null
        binding.textReceipt.isVisible = receipt != null
        // The text is also reset when not declined, so a receipt from an earlier state cannot
        // linger.
        binding.textReceipt.text = receipt.orEmpty()
    }

    companion object {
        /** Fragment Result key fired on an accepted handoff. */
        const val REQUEST_INVITE_ACCEPTED = "invite_redeem_accepted"

        /** Result-bundle key for the accepted device name. */
        const val RESULT_DEVICE_NAME = "device_name"

        /**
         * Read only in onViewCreated on first creation; an empty value there is ignored.
         */
        private const val ARG_INVITE_TOKEN = "invite_token"

        /**
         * Bundle key under which actingButtonId survives recreation.
         */
        private const val KEY_SPINNER_ACTION = "spinner_action"

        /**
         * This is the only shown way to pass a token in; the token is read back in onViewCreated,
         * pre-filled and previewed.
         */
        fun newInstance(inviteToken: String) =
            InviteRedeemFragment().apply {
                arguments = bundleOf(ARG_INVITE_TOKEN to inviteToken)
            }
    }
}
