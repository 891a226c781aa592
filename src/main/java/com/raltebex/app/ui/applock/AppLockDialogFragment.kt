/*
 * Shows a full-screen, non-cancelable unlock screen over the current activity and reports each
 * device-authentication result to the shared AppLockGate, which decides whether the app stays
 * locked. On first creation it starts authentication at once; after recreation it shows the retry
 * and log-out buttons instead. Log-out goes through AccountSettingsViewModel, and the view's
 * collection of that model's state is what leaves the screen: it unlocks the gate, opens
 * AuthActivity in a fresh task and finishes the host activity.
 */
package com.raltebex.app.ui.applock

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.R
import com.raltebex.app.databinding.FragmentAppLockBinding
import com.raltebex.app.ui.auth.AuthActivity
import com.raltebex.app.ui.settings.AccountSettingsViewModel
import com.raltebex.app.ui.settings.SettingsViewModels
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

/**
 * 应用锁定时显示的解锁界面。
 *
 * 不可取消，验证通过才能进入应用。
 *
 * 认证失败时显示「重试 / 退出登录」按钮。
 * 用户点「退出登录」时弹出 清除缓存 二次确认，
 * 并复用账户设置页的 view model 执行 logout。
 */
class AppLockDialogFragment : DialogFragment() {

    /**
     * Resolved from the application on every access, so it only works while the fragment is
     * attached to an activity.
     */
    private val gate: AppLockGate
        get() = (requireActivity().application as RaltebexApplication).appLockGate

    /**
     * Non-null only between onViewCreated and onDestroyView, so the authentication callbacks reach
     * it through safe calls.
     */
    private var binding: FragmentAppLockBinding? = null

    /**
     * Scoped to this fragment, so its logout state lives only as long as this dialog.
     */
    private val accountViewModel: AccountSettingsViewModel by viewModels { SettingsViewModels.factory }

    /** 绑定本 fragment 的 BiometricPrompt，生命周期随 fragment 管理。 */
    private lateinit var biometricPrompt: BiometricPrompt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_Raltebex_FullScreenDialog)
        // 不可取消：只能通过验证或退出登录离开
        isCancelable = false

        // Built in onCreate so the prompt already exists when authenticate() runs at the end of
        // this method.
        biometricPrompt = BiometricPrompt(
            this,
            ContextCompat.getMainExecutor(requireContext()),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    gate.onOutcome(AppLockOutcome.SUCCESS)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Only a FAILED result brings back the buttons; any other result is passed to
                    // the gate, which unlocks for everything except FAILED.
                    val outcome = AppLockPrompt.classifyError(errorCode)
                    // 验证失败时显示「重试 / 退出登录」按钮
                    if (outcome == AppLockOutcome.FAILED) binding?.groupAppLockActions?.visibility = View.VISIBLE
                    gate.onOutcome(outcome)
                }
            },
        )

        // 仅首次创建时自动发起验证；重建 (savedInstanceState != null) 时不重复弹出系统验证界面。
        if (savedInstanceState == null) authenticate()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_app_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentAppLockBinding.bind(view)
        // 重建时不会自动再次发起验证，直接显示操作按钮
        if (savedInstanceState != null) {
            // No prompt is started after recreation, so without these buttons the user would have
            // no way to authenticate or leave.
            binding!!.groupAppLockActions.visibility = View.VISIBLE
        }
        binding!!.buttonAppLockRetry.setOnClickListener { authenticate() }
        binding!!.buttonAppLockLogOut.setOnClickListener { showLogOutConfirm() }

        // 监听账户状态：已退出登录时解除锁定，跳转登录页并结束当前 Activity。
        // 用 viewLifecycleOwner 而不是 this，避免视图销毁后继续收集。
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emitted state is checked, and only one with loggedOut set ends the lock
                // screen.
                accountViewModel.state.collect { state ->
                    if (state.loggedOut) {
                        gate.onSignedOut()
                        startActivity(
                            Intent(requireContext(), AuthActivity::class.java).apply {
                                // Clearing the task drops the locked activity, so back navigation
                                // from the login screen cannot return to it.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            },
                        )
                        requireActivity().finish()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so no late callback or click writes into a destroyed view.
        binding = null
        super.onDestroyView()
    }

    private fun authenticate() {
        // On the first call from onCreate the view does not exist yet, so this is a no-op there.
        binding?.groupAppLockActions?.visibility = View.GONE
        if (!AppLockPrompt.isAvailable(requireContext())) {
            // 系统验证不可用 → 放行，避免把用户锁在应用外
            gate.onOutcome(AppLockOutcome.UNAVAILABLE)
            return
        }
        // The second string becomes the prompt's negative button text.
        biometricPrompt.authenticate(
            AppLockPrompt.promptInfo(
                getString(R.string.app_lock_prompt_title_android, getString(R.string.app_name)),
                getString(R.string.confirm_dialog_cancel),
            ),
        )
    }

    /**
     * 退出登录：弹出 清除缓存 二次确认，确认后触发 logout。收尾（拉起登录页 + finish）
     * 由 onViewCreated 中对 VM state 的收集统一处理。
     */
    private fun showLogOutConfirm() {
        // The layout's root must itself be a MaterialCheckBox, otherwise this cast throws.
        val clearCache = layoutInflater
            .inflate(R.layout.dialog_logout_clear_cache, null, false) as MaterialCheckBox
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.settings_log_out_confirm_title, getString(R.string.app_name)))
            .setMessage(R.string.settings_log_out_confirm_message)
            .setView(clearCache)
            .setNegativeButton(R.string.confirm_dialog_cancel, null)
            .setPositiveButton(R.string.settings_log_out) { _, _ ->
                accountViewModel.logout(clearCache.isChecked)
            }
            .show()
    }

    companion object {
        const val TAG = "app_lock"
    }
}
