/*
 * Hosts the app's bottom-navigation shell: one fragment container whose base is the Home device
 * list, with any other tab's root stacked as a single back-stack entry above it. Selecting a tab
 * clears the back stack and, for tabs other than Home, pushes that tab's root. A back-stack
 * listener moves the navigation back to Home when the stack empties, unless isSwitchingTab says a
 * switch is in progress. Launch and new intents are routed only once the app lock opens: EXTRA_TAB
 * picks the tab first, then at most one sub-screen is pushed on top. The companion factories build
 * those intents, and tab label visibility follows a shared preference.
 */
package com.raltebex.app.ui.devices

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.raltebex.app.RaltebexApplication
import com.raltebex.app.MainActivity
import com.raltebex.app.R
import com.raltebex.app.ui.MainTab
import com.raltebex.app.ui.ai.DailySummaryFragment
import com.raltebex.app.ui.common.FirstRunLocationDisclosure
import com.raltebex.app.ui.events.EventDetailFragment
import com.raltebex.app.ui.events.EventListFragment
import com.raltebex.app.ui.push.PushDestination
import com.raltebex.app.ui.service.ServiceFragment
import com.raltebex.app.ui.settings.AccountSettingsFragment
import com.raltebex.app.ui.settings.TabLabelsStore
import com.raltebex.app.ui.sharing.InviteAcceptedDialogFragment
import com.raltebex.app.ui.sharing.InviteRedeemFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class DeviceListActivity : AppCompatActivity() {

    /** タブ切替（popBackStack）中はリスナを抑止し、バックスタック遷移中の再帰を防ぐ。 */
    private var isSwitchingTab = false

    /** 「この機器のイベント」から積んだ絞り込み機器ID。
     *  Events ルートの生成時にだけ使って消費する。 */
    private var pendingEventsDeviceId: String? = null

    /**
     * Created lazily and kept as one instance, so the listener is registered and unregistered on
     * the same preferences object.
     */
    private val tabLabelPreferences by lazy {
        getSharedPreferences("app_settings_prefs", MODE_PRIVATE)
    }

    /**
     * A null key, which Android sends when the preferences are cleared, also triggers a refresh.
     */
    private val tabLabelListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == null || key == "app_settings_tab_labels") {
            applyTabLabelVisibility()
        }
    }

    /** ボトムナビの表示/非表示。 */
    fun setChromeVisible(visible: Boolean) {
        // The safe call makes this a no-op if the layout has no bottom_nav view.
        findViewById<BottomNavigationView>(R.id.bottom_nav)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Events タブへ切り替えつつ、その機器で絞り込まれたイベント一覧を表示させる。
     */
    fun openEventsFilteredTo(deviceId: String) {
        // Set before selecting the tab, because changing selectedItemId runs selectTab, and its
        // rootFragmentOf(EVENTS) reads and clears this value.
        pendingEventsDeviceId = deviceId
        findViewById<BottomNavigationView>(R.id.bottom_nav)?.selectedItemId = R.id.tab_events
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is drawn edge to edge from the first frame.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_list)

        val root = findViewById<android.view.View>(R.id.root)
        // The system-bar insets become padding on the root, so neither the content nor the
        // navigation bar sits under the bars; the insets are returned unconsumed for child views.
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        FirstRunLocationDisclosure.showIfFirstRun(this)

        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_nav)

        // タブラベルは設定の表示/非表示に従う。
        tabLabelPreferences.registerOnSharedPreferenceChangeListener(tabLabelListener)
        // Applied once here, because the listener fires only on later changes.
        applyTabLabelVisibility()

        // Returning false for an id that tabOf does not know leaves the current selection
        // unchanged.
        bottomNav.setOnItemSelectedListener { item ->
            val tab = tabOf(item.itemId) ?: return@setOnItemSelectedListener false
            selectTab(tab)
            true
        }
        bottomNav.setOnItemReselectedListener { item ->
            // 選択済みタブの再タップ＝そのタブのルートへ戻る
            tabOf(item.itemId)?.let { selectTab(it) }
        }

        // 戻る操作でバックスタックが空になったら、タブ切替中でない限り選択タブを Home に合わせる。
        supportFragmentManager.addOnBackStackChangedListener {
            // Example switching from Events to Service: selectTab sets the flag, the pop drops the
            // count to 0 and is ignored, then the pushed root brings the count back to 1 and
            // clears the flag here.
            if (supportFragmentManager.backStackEntryCount > 0) {
                // サブ画面上にいる。タブ切替の完了とみなしてフラグを戻す。
                isSwitchingTab = false
                return@addOnBackStackChangedListener
            }
            // When the user presses back from a non-Home tab root, the count goes from 1 to 0 with
            // the flag false, so the navigation is reset to Home.
            if (isSwitchingTab) return@addOnBackStackChangedListener
            // This fires the item listener, so selectTab(HOME) runs on an already empty stack and
            // changes nothing.
            bottomNav.selectedItemId = R.id.tab_home
        }

        // 招待の受諾結果を受け取り、Home タブへ戻してから受諾案内ダイアログを表示する。
        supportFragmentManager.setFragmentResultListener(
            "invite_redeem_accepted", this
        ) { _, bundle ->
            selectTab(MainTab.HOME)
            // An empty name is treated like a missing one, and no dialog is shown.
            val deviceName = bundle.getString("device_name")
                ?.takeIf { it.isNotEmpty() }
            if (deviceName != null) {
                InviteAcceptedDialogFragment.newInstance(deviceName)
                    .show(supportFragmentManager, "invite_accepted")
            }
        }

        // Only on first creation. After recreation, the fragment manager restores the container
        // and back stack, and the intent is not routed again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                replace(R.id.device_list_container, rootFragmentOf(MainTab.HOME))
                commit()
            }
            routeIntentWhenUnlocked(bottomNav)
        }
        // 起動中に渡された intent は onNewIntent で処理する。
    }

    override fun onResume() {
        super.onResume()
        // 設定で表示/非表示が変わった場合に追従する。
        applyTabLabelVisibility()
    }

    override fun onDestroy() {
        // Unregistering stops preference callbacks from reaching this activity's views after it is
        // destroyed.
        tabLabelPreferences.unregisterOnSharedPreferenceChangeListener(tabLabelListener)
        super.onDestroy()
    }

    /** 「設定」タブへ切り替える。 */
    fun openSettings() {
        // Unlike setChromeVisible, this assumes bottom_nav exists and throws if it does not.
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.tab_settings
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // タブ指定のない intent は、ログイン状態に応じた遷移先へ振り分ける。
        val target = if (intent.hasExtra(EXTRA_TAB)) intent else MainActivity.loggedInTarget(this, intent)
        // An intent with no explicit component also takes this branch; this activity keeps its
        // current screen either way.
        if (target.component?.className != DeviceListActivity::class.java.name) {
            // 遷移先が別画面ならそちらを開く
            startActivity(target)
            return
        }
        // Stored so that routeIntent, which reads the activity's intent, sees the new extras.
        setIntent(target)
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_nav)
        routeIntentWhenUnlocked(bottomNav)
    }

    /**
     * アプリロック解除後に [routeIntent] を実行する。
     * ロック中は解除されるまで待ってから遷移する。
     */
    private fun routeIntentWhenUnlocked(bottomNav: BottomNavigationView) {
        // locked is read once for its current value; if unlocked, routing happens at once.
        val gate = (application as RaltebexApplication).appLockGate
        if (!gate.locked.value) {
            routeIntent(bottomNav)
            return
        }
        // 画面のライフサイクルに紐づくコルーチンで解除を待つ
        lifecycleScope.launch {
            // Suspends until locked emits false. lifecycleScope cancels this when the activity is
            // destroyed, so routing is then dropped.
            gate.locked.first { !it }
            routeIntent(bottomNav)
        }
    }

    /** ボトムナビのラベル表示を設定に合わせる（[com.raltebex.app.ui.settings.TabLabelsStore]）。 */
    private fun applyTabLabelVisibility() {
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_nav) ?: return
        // A new TabLabelsStore is created on each call, so the current stored setting is read.
        bottomNav.labelVisibilityMode = if (TabLabelsStore(this).showLabels) {
            BottomNavigationView.LABEL_VISIBILITY_LABELED
        } else {
            BottomNavigationView.LABEL_VISIBILITY_UNLABELED
        }
    }

    /**
     * An unknown tab name makes valueOf throw, which runCatching turns into null, so nothing is
     * routed. Otherwise the first non-empty extra wins, in this order: invite token, cellular
     * data, network fallback, event list, daily summary, event detail.
     */
    private fun routeIntent(bottomNav: BottomNavigationView) {
        // タブを選択するとルート画面を積むため、サブ画面を積むより前に選択する。
        val tab = intent?.getStringExtra(EXTRA_TAB)
            ?.let { runCatching { MainTab.valueOf(it) }.getOrNull() }
        if (tab != null) {
            // Selecting the tab runs selectTab, which queues the pop and the tab root. A later
            // push lands above that root, so back returns to the root; for example,
            // eventDetailIntent leaves the Events root and then the detail screen, with a count of
            // 2.
            bottomNav.selectedItemId = itemIdOf(tab)
            intent?.getStringExtra(EXTRA_INVITE_TOKEN)?.takeIf { it.isNotEmpty() }
                ?.let { push(InviteRedeemFragment.newInstance(it)); return }
            intent?.getStringExtra(EXTRA_CELLULAR_DATA_DEVICE_ID)?.takeIf { it.isNotEmpty() }
                ?.let { push(DeviceCellularFragment.newInstance(it)); return }
            intent?.getStringExtra(EXTRA_NETWORK_FALLBACK_DEVICE_ID)?.takeIf { it.isNotEmpty() }
                ?.let { push(DeviceFallbackFragment.newInstance(it)); return }
            if (intent?.getBooleanExtra(EXTRA_OPEN_EVENT_LIST, false) == true) {
                // With a null or empty device ID, only the Events tab is shown.
                val deviceId = intent?.getStringExtra(EXTRA_EVENT_DEVICE_ID)
                    ?.takeIf { it.isNotEmpty() } ?: return
                push(EventListFragment.newInstance(deviceId))
                return
            }
            intent?.getStringExtra(EXTRA_DAILY_SUMMARY_DEVICE_ID)?.takeIf { it.isNotEmpty() }
                ?.let { deviceId ->
                    push(DailySummaryFragment.newInstance(deviceId))
                    return
                }
            // The event detail screen is pushed only when both the event ID and the device ID are
            // non-empty.
            val eventId = intent?.getStringExtra(EXTRA_EVENT_ID)?.takeIf { it.isNotEmpty() } ?: return
            val deviceId = intent?.getStringExtra(EXTRA_EVENT_DEVICE_ID)?.takeIf { it.isNotEmpty() }
                ?: return
            push(EventDetailFragment.newInstance(eventId, deviceId))
        }
    }

    /**
     * Every pushed screen is added to the back stack, so back removes it and shows whatever was
     * below.
     */
    private fun push(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.device_list_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * タブ選択：バックスタックを全消去し、Home 以外なら選択タブのルートに差し替えて
     * バックスタックに積む。
     */
    private fun selectTab(tab: MainTab) {
        // Home 以外への切替中は、pop によるリスナの Home 正規化を抑止する。
        isSwitchingTab = tab != MainTab.HOME
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; like the commit below, it
        // runs asynchronously, in order.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        // After the pop, the container holds the base DeviceListFragment from onCreate's
        // non-back-stack replace, so Home needs no transaction.
        if (tab == MainTab.HOME) {
            return
        }

        supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            replace(R.id.device_list_container, rootFragmentOf(tab))
            // スタックが空に戻ったときにリスナが Home へ正規化できるよう積む。
            addToBackStack(null)
            commit()
        }
    }

    /**
     * A new fragment is built on each selection, so reselecting a tab resets it to a fresh root.
     */
    private fun rootFragmentOf(tab: MainTab): Fragment = when (tab) {
        MainTab.HOME -> DeviceListFragment()
        MainTab.EVENTS -> EventListFragment.newInstance(
            showMarkAllRead = false,
            initialDeviceId = pendingEventsDeviceId.also { pendingEventsDeviceId = null },
        )
        MainTab.SERVICE -> ServiceFragment()
        MainTab.SETTINGS -> AccountSettingsFragment()
    }

    /**
     * Returns null for any menu id outside the four tabs; callers then ignore the selection.
     */
    private fun tabOf(menuId: Int): MainTab? = when (menuId) {
        R.id.tab_home -> MainTab.HOME
        R.id.tab_events -> MainTab.EVENTS
        R.id.tab_service -> MainTab.SERVICE
        R.id.tab_settings -> MainTab.SETTINGS
        else -> null
    }

    private fun itemIdOf(tab: MainTab): Int = when (tab) {
        MainTab.HOME -> R.id.tab_home
        MainTab.EVENTS -> R.id.tab_events
        MainTab.SERVICE -> R.id.tab_service
        MainTab.SETTINGS -> R.id.tab_settings
    }

    companion object {
        /** 開くタブを指定する intent のキー。 */
        private const val EXTRA_TAB = "com.raltebex.app.extra.TAB"
        private const val EXTRA_INVITE_TOKEN = "com.raltebex.app.extra.INVITE_TOKEN"
        private const val EXTRA_CELLULAR_DATA_DEVICE_ID = "com.raltebex.app.extra.CELLULAR_DATA_DEVICE_ID"
        private const val EXTRA_NETWORK_FALLBACK_DEVICE_ID = "com.raltebex.app.extra.NETWORK_FALLBACK_DEVICE_ID"
        private const val EXTRA_OPEN_EVENT_LIST = "com.raltebex.app.extra.OPEN_EVENT_LIST"
        private const val EXTRA_EVENT_DEVICE_ID = "com.raltebex.app.extra.EVENT_DEVICE_ID"
        private const val EXTRA_EVENT_ID = "com.raltebex.app.extra.EVENT_ID"
        private const val EXTRA_DAILY_SUMMARY_DEVICE_ID = "com.raltebex.app.extra.DAILY_SUMMARY_DEVICE_ID"

        /**
         * The tab is stored by enum name, which routeIntent turns back into a MainTab with
         * valueOf.
         */
        private fun tabExtra(destination: PushDestination): String = MainTab.fromPushDestination(destination).name

        /**
         * Invite redemption opens on the Settings tab, with the redeem screen pushed on top.
         */
        fun inviteRedeemIntent(context: Context, token: String): Intent =
            Intent(context, DeviceListActivity::class.java)
                .putExtra(EXTRA_TAB, MainTab.SETTINGS.name)
                .putExtra(EXTRA_INVITE_TOKEN, token)

        fun deviceCellularDataIntent(context: Context, deviceId: String): Intent =
            Intent(context, DeviceListActivity::class.java)
                .putExtra(EXTRA_TAB, tabExtra(PushDestination.DEVICE_CELLULAR_DATA))
                .putExtra(EXTRA_CELLULAR_DATA_DEVICE_ID, deviceId)

        fun deviceNetworkFallbackIntent(context: Context, deviceId: String): Intent =
            Intent(context, DeviceListActivity::class.java)
                .putExtra(EXTRA_TAB, tabExtra(PushDestination.DEVICE_NETWORK_FALLBACK_MODE))
                .putExtra(EXTRA_NETWORK_FALLBACK_DEVICE_ID, deviceId)

        /**
         * deviceId may be null here; routeIntent then shows only the Events tab.
         */
        fun eventListIntent(context: Context, deviceId: String?): Intent =
            Intent(context, DeviceListActivity::class.java)
                .putExtra(EXTRA_TAB, tabExtra(PushDestination.EVENT_LIST))
                .putExtra(EXTRA_OPEN_EVENT_LIST, true)
                .putExtra(EXTRA_EVENT_DEVICE_ID, deviceId)

        fun eventDetailIntent(context: Context, eventId: String, deviceId: String): Intent =
            Intent(context, DeviceListActivity::class.java)
                .putExtra(EXTRA_TAB, tabExtra(PushDestination.EVENT_DETAIL))
                .putExtra(EXTRA_EVENT_ID, eventId)
                .putExtra(EXTRA_EVENT_DEVICE_ID, deviceId)

        fun dailySummaryIntent(context: Context, deviceId: String): Intent =
            Intent(context, DeviceListActivity::class.java)
                .putExtra(EXTRA_TAB, tabExtra(PushDestination.DAILY_SUMMARY))
                .putExtra(EXTRA_DAILY_SUMMARY_DEVICE_ID, deviceId)

        /**
         * Carries only a tab, so routeIntent selects it and pushes no sub-screen.
         */
        fun pushFallbackDeviceListIntent(context: Context): Intent =
            Intent(context, DeviceListActivity::class.java)
                .putExtra(EXTRA_TAB, tabExtra(PushDestination.DEVICE_LIST))
    }
}
