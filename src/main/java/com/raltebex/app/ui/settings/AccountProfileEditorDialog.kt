package com.raltebex.app.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.R
import com.raltebex.app.databinding.DialogAccountProfileEditorBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import kotlinx.coroutines.launch

/**
 * Full-screen DialogFragment hosting the name-only profile editor.
 *
 * Shares the [AccountSettingsViewModel] scoped to the host Activity, so the profile load, the in-flight
 * saving state and the save outcome come from the same place as the account settings screen.
 * Dismisses itself after a successful save.
 */
class AccountProfileEditorDialog : DialogFragment() {

    /**
     * Scoped to the Activity rather than this dialog, so the editor and the settings screen
     * observe the same state instance.
     */
    private val viewModel: AccountSettingsViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { SettingsViewModels.factory },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for it to apply.
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_Raltebex_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_account_profile_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = DialogAccountProfileEditorBinding.bind(view)
        val topAppBar = binding.appBar.topAppBar
        topAppBar.setNavigationIcon(R.drawable.ic_close_24)
        RaltebexTopAppBar.bind(
            topAppBar,
            R.string.acct_profile_edit_title,
            R.string.acct_profile_cancel,
        ) { dismiss() }
        // The "Done" action is a menu item in the top bar.
        topAppBar.inflateMenu(R.menu.menu_account_profile_editor)
        topAppBar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_profile_done) {
                // Null text becomes an empty string; the view model receives the text as typed.
                viewModel.saveProfile(binding.inputProfileName.text?.toString().orEmpty())
                true
            } else {
                false
            }
        }

        // On first creation, prefill the field with the loaded name and start a fresh edit session.
        if (savedInstanceState == null) {
            // Skipped on recreation so the restored field keeps the user's unsaved text instead of
            // being reset to the loaded name.
            binding.inputProfileName.setText(viewModel.state.value.profile?.name.orEmpty())
            viewModel.beginProfileEdit()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return; the saved flag stays set in
            // state, so it is still seen then.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { s ->
                    if (s.profileSaved) {
                        // Consume the one-shot saved flag, then close.
                        viewModel.consumeProfileSaved()
                        dismiss()
                        // Skips the menu and error updates for a dialog that is already
                        // dismissing.
                        return@collect
                    }
                    // The saving state disables the check button so a double-tap can't fire two saves.
                    topAppBar.menu.findItem(R.id.action_profile_done)?.isEnabled = !s.profileSaving
                    SettingsErrorText.renderFailure(binding.textProfileError, s.saveFailure)
                }
            }
        }
    }

    companion object {
        const val TAG = "AccountProfileEditorDialog"
    }
}
