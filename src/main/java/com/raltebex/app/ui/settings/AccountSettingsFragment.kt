/*
 * Builds the account settings screen, where each row pushes another settings fragment onto the
 * parent back stack, flips a locally stored preference, opens a dialog or hands an action to the
 * account view model. Two coroutines tied to the view lifecycle collect device state and account
 * state while the view is at least started, and refresh both each time collection restarts.
 * Account state first drives one-shot effects: going to sign-in after logout, showing the deletion
 * receipt and opening the support page. render then updates rows, spinners and the failure
 * message. The app-lock turn-off prompt is built in onCreate, and lastShownFailure carries across
 * render calls so each failure object is announced once.
 */
package com.raltebex.app.ui.settings

import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.data.auth.AccountDeletionResponse
import com.raltebex.app.data.auth.AuthResult
import com.raltebex.app.databinding.FragmentAccountSettingsBinding
import com.raltebex.app.ui.applock.AppLockGate
import com.raltebex.app.ui.applock.AppLockPrompt
import com.raltebex.app.ui.applock.AppLockStore
import com.raltebex.app.ui.applock.AppLockTurnOffPrompt
import com.raltebex.app.ui.auth.AuthActivity
import com.raltebex.app.ui.common.ActionFeedback
import com.raltebex.app.ui.devices.DeviceListUiState
import com.raltebex.app.ui.devices.DeviceListViewModel
import com.raltebex.app.ui.devices.DeviceViewModels
import com.raltebex.app.ui.events.EventListGrouping
import com.raltebex.app.ui.events.SharedVideosFragment
import com.raltebex.app.ui.notifications.NotificationPreferencesFragment
import com.raltebex.app.ui.sharing.SharedAccessFragment
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.NumberFormat
import kotlinx.coroutines.launch

/**
 * Account settings screen: navigation rows, display preferences, app lock,
 * log out and account deletion. Failures are shown once each via [ActionFeedback].
 */
class AccountSettingsFragment : Fragment(R.layout.fragment_account_settings) {

    /**
     * Scoped to the activity, so account state outlives this fragment when it is replaced and
     * later restored from the back stack.
     */
    private val viewModel: AccountSettingsViewModel by activityViewModels { SettingsViewModels.factory }
    /**
     * Also scoped to the activity; its state decides whether the cameras row works and which table
     * the shared-access screen receives.
     */
    private val devicesViewModel: DeviceListViewModel by activityViewModels { DeviceViewModels.factory }

    /**
     * Compared by identity (!==) in render, so a new failure object is shown even if it equals the
     * old one, while the same object emitted again is not.
     */
    private var lastShownFailure: AuthResult<*>? = null

    /**
     * Built in onCreate, so it exists before any switch listener can call show.
     */
    private lateinit var appLockTurnOff: AppLockTurnOffPrompt

    /**
     * Read from the application object on each access, so the fragment must be attached; the
     * prompt gets a lambda that reads it when needed instead of a value captured at creation.
     */
    private val gate: AppLockGate
        get() = (requireActivity().application as RaltebexApplication).appLockGate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback can run when the view is gone, so the switch is reached through the
        // nullable view rather than a binding.
        appLockTurnOff = AppLockTurnOffPrompt(this, { gate }, { turnedOff ->
            // The lock was turned off: reflect it in the switch.
            if (turnedOff) {
                view?.findViewById<CompoundButton>(R.id.switch_app_lock)?.isChecked = false
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A fresh view starts with no failure shown yet.
        lastShownFailure = null

        // The binding is local to this call, so listeners and collectors capture this view's
        // binding and none outlives the view.
        val b = FragmentAccountSettingsBinding.bind(view)
        b.appBar.root.isVisible = false

        b.rowCameras.setOnClickListener {
            // Taps are ignored until the device list has loaded; renderCameraCount also disables
            // the row in that state.
            if (devicesViewModel.state.value.loaded) {
                parentFragmentManager.commit {
                    setReorderingAllowed(true)
                    // The fragment's own id is the container it sits in, so the new screen takes
                    // its place, and the back stack entry lets Back return here.
                    replace(id, SettingsCameraListFragment.newInstance())
                    addToBackStack(null)
                }
            }
        }

        b.rowSharedAccess.setOnClickListener {
            parentFragmentManager.commit {
                setReorderingAllowed(true)
                val deviceState = devicesViewModel.state.value
                // The time zone table is built only from a loaded device list; before that,
                // SharedAccessFragment receives null.
                val deviceTabTable = if (deviceState.loaded) {
                    EventListGrouping.deviceTimeZoneTable(deviceState.devices)
                } else {
                    null
                }
                replace(id, SharedAccessFragment.newInstance(deviceTabTable))
                addToBackStack(null)
            }
        }

        b.rowSharedVideos.setOnClickListener {
            parentFragmentManager.commit {
                setReorderingAllowed(true)
                replace(id, SharedVideosFragment())
                addToBackStack(null)
            }
        }

        b.rowNotifications.setOnClickListener {
            parentFragmentManager.commit {
                setReorderingAllowed(true)
                replace(id, NotificationPreferencesFragment())
                addToBackStack(null)
            }
        }

        b.rowVideoCache.setOnClickListener {
            parentFragmentManager.commit {
                setReorderingAllowed(true)
                replace(id, VideoCacheFragment())
                addToBackStack(null)
            }
        }

        // Tab labels: local display preference.
        val tabLabelsStore = TabLabelsStore(requireContext())
        // The stored value is set before the listener is attached, so restoring it does not write
        // it back to the store.
        b.switchTabLabels.isChecked = tabLabelsStore.showLabels
        b.switchTabLabels.setOnCheckedChangeListener { _, checked ->
            tabLabelsStore.showLabels = checked
        }
        // toggle() fires the change listener, so tapping the row saves the value the same way the
        // switch does.
        b.rowTabLabels.setOnClickListener { b.switchTabLabels.toggle() }

        val appLockStore = AppLockStore(requireContext())
        // The whole group is hidden when AppLockPrompt reports it unavailable, but the switch is
        // still set from the store.
        b.groupAppLock.isVisible = AppLockPrompt.isAvailable(requireContext())
        b.switchAppLock.isChecked = appLockStore.enabled
        // Turning the lock on writes to the store directly. Turning it off while it is enabled is
        // refused and handed to the prompt. Setting isChecked back to true re-enters this listener
        // with checked true, which only writes enabled = true again. When the prompt's callback
        // later unchecks the switch, this listener runs with false: it does nothing if the store
        // no longer reports enabled, and opens the prompt again otherwise.
        b.switchAppLock.setOnCheckedChangeListener { sw, checked ->
            if (checked) {
                appLockStore.enabled = true
            } else if (appLockStore.enabled) {
                // Keep the switch on until the gate is satisfied.
                sw.isChecked = true
                appLockTurnOff.show()
            }
        }
        b.rowAppLock.setOnClickListener { b.switchAppLock.toggle() }

        // Theme/font rows show the current value read from their stores.
        val appearanceStore = AppearanceStore(requireContext())
        // Theme and font rows show labels taken from the stored enum values; the dialogs below
        // keep them current.
        b.valueTheme.setText(appearanceStore.mode.labelRes)
        b.rowTheme.setOnClickListener { showAppearanceDialog(b, appearanceStore) }
        val typefaceStore = TypefaceStore(requireContext())
        b.valueFont.setText(typefaceStore.typeface.labelRes)
        b.rowFont.setOnClickListener { showTypefaceDialog(typefaceStore) }

        b.rowLogOut.setOnClickListener { showLogOutConfirm() }
        b.rowDeleteAccount.setOnClickListener { showDeleteConfirm() }
        // The deletion contact address is filled into the body's format string.
        b.textDeleteAccountBody.text =
            getString(R.string.settings_delete_account_body, DELETE_ACCOUNT_EMAIL)
        b.rowTerms.setOnClickListener { openExternalLink(b, TERMS_URL) }
        b.rowPrivacy.setOnClickListener { openExternalLink(b, PRIVACY_URL) }
        // Support opens indirectly: the view model puts supportCenterUrl into its state, and the
        // collector below opens it.
        b.rowGetSupport.setOnClickListener { viewModel.openSupport() }
        b.rowProfileName.setOnClickListener { showProfileEditor() }

        // Each time the view reaches STARTED, the device list is refreshed and then collected;
        // STOPPED cancels collection, and the next start refreshes again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                devicesViewModel.refresh()
                devicesViewModel.state.collect { renderCameraCount(b, it) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.refresh()
                viewModel.refreshProfile()
                viewModel.state.collect { state ->
                    if (state.loggedOut) {
                        goToAuth()
                        return@collect
                    }
                    // The view model is told to consume the receipt before the dialog opens; the
                    // support URL below follows the same order.
                    state.deletionReceipt?.let {
                        viewModel.consumeDeletionReceipt()
                        showDeletionReceipt(it)
                    }
                    state.supportCenterUrl?.let { supportUrl ->
                        viewModel.consumeSupportCenterUrl()
                        openExternalLink(b, supportUrl)
                    }
                    // render runs on every emission after the one-shot effects, except when logged
                    // out.
                    render(b, state)
                }
            }
        }
    }

    /**
     * Lists every AppearanceMode with the stored mode preselected. Picking the current mode only
     * closes the dialog; a different mode is saved, shown in the row and applied through
     * AppearanceNightMode.
     */
    private fun showAppearanceDialog(b: FragmentAccountSettingsBinding, store: AppearanceStore) {
        val modes = AppearanceMode.entries
        val current = store.mode
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.app_settings_theme)
            .setSingleChoiceItems(modes.map { getString(it.labelRes) }.toTypedArray(),
                modes.indexOf(current)) { dialog, which ->
                val selected = modes[which]
                dialog.dismiss()
                if (selected != current) {
                    store.mode = selected
                    b.valueTheme.setText(selected.labelRes)
                    AppearanceNightMode.apply(requireContext(), selected)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * A new font is not applied in place. It is saved and then the activity is recreated, which
     * also rebuilds this fragment's view.
     */
    private fun showTypefaceDialog(store: TypefaceStore) {
        val choices = AppTypeface.entries
        val current = store.typeface
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.app_settings_font)
            .setSingleChoiceItems(choices.map { getString(it.labelRes) }.toTypedArray(),
                choices.indexOf(current)) { dialog, which ->
                val selected = choices[which]
                dialog.dismiss()
                if (selected != current) {
                    store.typeface = selected
                    // Recreate so the activity picks up the new face.
                    requireActivity().recreate()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun render(b: FragmentAccountSettingsBinding, state: AccountSettingsUiState) {
        // The screen spinner shows only on the first load: loading true and loaded false shows it,
        // while a refresh of already loaded data (loading and loaded both true) hides it.
        if (state.loading && !state.loaded) b.progress.show() else b.progress.hide()
        val showActionId = {id: AccountAction ->
            state.acting && state.acted == id
        }
        // For log out and support, the icon gives way to a spinner while that action runs;
        // isInvisible keeps the space, so the row layout does not shift.
        for ((action, icon, spinner) in listOf(
            Triple(AccountAction.LOG_OUT, b.iconLogOut, b.progressLogOut),
            Triple(AccountAction.SUPPORT, b.iconGetSupport, b.progressGetSupport),
        )) {
            val busy = showActionId(action)
            icon.isInvisible = busy
            spinner.isInvisible = !busy
        }
        // Account deletion has no icon to swap; only its spinner is toggled.
        b.progressDeleteAccount.isInvisible =
            !(state.acting && state.acted == AccountAction.DELETE_ACCOUNT)

        // Show each failure once; reset once it clears.
        state.error?.let { f ->
            if (f !== lastShownFailure) {
                lastShownFailure = f
                // SettingsErrorText may return null, in which case nothing is shown, but the
                // failure still counts as shown.
                val msg = SettingsErrorText.text(requireContext(), f)
                if (msg != null) ActionFeedback.show(b.root, msg)
            }
        } ?: run { lastShownFailure = null }

        val me = state.me
        val email = me?.email
        // The card is hidden when the email is null or empty; row() hides the label and value
        // under the same rule.
        b.accountCard.isVisible = !email.isNullOrEmpty()
        row(b.labelEmail, b.valueEmail, email)
        b.buttonCopyEmail.isVisible = AccountEmailCopy.showsButton(email)
        // The listener is set again on each render so it uses the latest email; the empty check
        // covers a tap when the button's visibility and the email disagree.
        b.buttonCopyEmail.setOnClickListener {
            if (email.isNullOrEmpty()) return@setOnClickListener
            val context = requireContext()
            val clipboard = context.getSystemService(ClipboardManager::class.java)
            // The SDK level and the toast callback go to AccountEmailCopy, which decides whether
            // the callback runs.
            AccountEmailCopy.copy(clipboard, email, Build.VERSION.SDK_INT) {
                Toast.makeText(context, R.string.acct_email_copied, Toast.LENGTH_SHORT).show()
            }
        }

        val profile = state.profile
        // The profile group is hidden while no profile exists; an empty or missing name shows the
        // "not set" text.
        b.groupProfile.isVisible = profile != null
        b.valueProfileName.setText(profileValueText(profile?.name))
    }

    private fun showProfileEditor() {
        // The tag check stops repeated taps from stacking a second editor while one is already in
        // the child fragment manager.
        if (childFragmentManager.findFragmentByTag(ACCOUNT_PROFILE_DIALOG_TAG) != null) return
        AccountProfileEditorDialog().show(childFragmentManager, ACCOUNT_PROFILE_DIALOG_TAG)
    }

    private fun showLogOutConfirm() {
        // The layout's root is cast to the checkbox itself and inflated without a parent so it can
        // be the dialog's view; its state at confirmation is passed to logout.
        val checkbox = layoutInflater.inflate(R.layout.dialog_logout_clear_cache, null, false) as MaterialCheckBox
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.settings_log_out_confirm_title, getString(R.string.app_name)))
            .setMessage(R.string.settings_log_out_confirm_message)
            .setView(checkbox)
            .setNegativeButton(R.string.confirm_dialog_cancel, null)
            .setPositiveButton(R.string.settings_log_out) { _, _ -> viewModel.logout(checkbox.isChecked) }
            .show()
    }

    /**
     * The message joins two strings with a space. Confirming only calls the view model, and any
     * result reaches this screen through state.
     */
    private fun showDeleteConfirm() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.settings_delete_account_confirm_title)
            .setMessage(
                getString(R.string.settings_delete_account_confirm_message) +
                    " " +
                    getString(R.string.settings_delete_account_review_time),
            )
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.settings_delete_account) { _, _ ->
                viewModel.confirmDeleteAccount()
            }
            .show()
    }

    private fun showDeletionReceipt(receipt: AccountDeletionResponse) {
        // A non-blank receipt message is put before the review-time text, for example "Request
        // received" becomes "Request received " plus that text. A null or blank message leaves the
        // review-time text alone.
        val message = getString(R.string.settings_delete_account_review_time)
            .let { base -> receipt.message?.takeIf { it.isNotBlank() }?.let { "$it $base" } ?: base }
        // The dialog cannot be cancelled, so it can only close through OK, which passes the
        // receipt status to the view model.
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.onDeletionReceiptAcknowledged(receipt.status)
            }
            .show()
    }

    private fun goToAuth() {
        // NEW_TASK with CLEAR_TASK starts sign-in as the root of a cleared task; finish() also
        // ends the current activity.
        val intent = Intent(requireContext(), AuthActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        requireActivity().finish()
    }

    private fun openExternalLink(binding: FragmentAccountSettingsBinding, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            // When no app can handle the link, startActivity throws ActivityNotFoundException,
            // which is caught and shown as feedback instead.
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            ActionFeedback.show(binding.root, getString(R.string.settings_no_browser_app))
        }
    }

    private fun renderCameraCount(binding: FragmentAccountSettingsBinding, state: DeviceListUiState) {
        binding.rowCameras.isEnabled = state.loaded
        binding.valueCameras.isVisible = state.loaded
        if (state.loaded) {
            // The count is formatted for the default locale, for example 1234 devices shows as
            // "1,234" in US English.
            binding.valueCameras.text = NumberFormat.getIntegerInstance().format(state.devices.size)
        }
    }

    private fun row(label: TextView, value: TextView, text: String?) {
        // An empty string counts as missing: label and value are both hidden and the value text is
        // cleared.
        val visible = !text.isNullOrEmpty()
        label.isVisible = visible
        value.isVisible = visible
        value.text = text.orEmpty()
    }

    /**
     * Only empty text falls back to "not set"; a name of spaces is shown as it is.
     */
    private fun profileValueText(value: String?): String = value
        ?.takeIf { it.isNotEmpty() }
        ?: getString(R.string.settings_value_not_set)

    companion object {
        // The tag is the key that showProfileEditor uses to find an open editor; the constants
        // below fill the deletion body and the legal rows.
        private const val ACCOUNT_PROFILE_DIALOG_TAG = "AccountProfileEditorDialog"
        private const val DELETE_ACCOUNT_EMAIL = "privacy@vendor.example"
        private const val TERMS_URL = "https://vendor.example/legal/terms"
        private const val PRIVACY_URL = "https://vendor.example/legal/privacy"
    }
}
