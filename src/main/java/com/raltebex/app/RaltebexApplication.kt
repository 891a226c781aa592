package com.raltebex.app

import android.app.Application
import com.raltebex.app.data.ai.AiContainer
import com.raltebex.app.data.auth.AuthContainer
import com.raltebex.app.data.devices.DevicesContainer
import com.raltebex.app.data.events.EventsContainer
import com.raltebex.app.data.events.listcache.EventListCache
import com.raltebex.app.data.events.marks.EventMarks
import com.raltebex.app.data.geofence.GeofenceContainer
import com.raltebex.app.data.media.CloudVideoLegacyCachePurge
import com.raltebex.app.data.media.VideoCacheManager
import com.raltebex.app.data.media.VideoCacheStore
import com.raltebex.app.data.notifications.NotificationsContainer
import com.raltebex.app.data.pairing.PairingContainer
import com.raltebex.app.data.push.PushContainer
import com.raltebex.app.data.sharing.SharingContainer
import com.raltebex.app.data.subscriptions.SubscriptionsContainer
import com.raltebex.app.ui.applock.AppLockGate
import com.raltebex.app.ui.applock.AppLockPresenter
import com.raltebex.app.ui.applock.AppLockSetting
import com.raltebex.app.ui.applock.AppLockStore
import com.raltebex.app.ui.devices.ThumbnailDiskCache
import com.raltebex.app.ui.settings.RaltebexTypefaceTheme
import com.raltebex.app.ui.settings.AppearanceNightMode
import com.raltebex.app.ui.settings.AppearanceStore
import com.raltebex.app.ui.sharing.PendingInviteLink
import com.google.android.material.color.DynamicColors
import com.google.android.material.color.DynamicColorsOptions
import com.google.android.material.color.HarmonizedColorAttributes
import com.google.android.material.color.HarmonizedColors
import com.google.android.material.color.HarmonizedColorsOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RaltebexApplication : Application() {
    /**
     * Every container below takes this one, so the first access to any of them also builds the
     * auth container. Kotlin lazy is synchronized by default, so each is built once.
     */
    val authContainer: AuthContainer by lazy { AuthContainer(this) }
    /** 초대 링크 대기 상태 — 다른 컨테이너에 의존하지 않는 단순 메모리 상태. */
    val pendingInviteLink: PendingInviteLink = PendingInviteLink()
    val pairingContainer: PairingContainer by lazy { PairingContainer(authContainer) }
    val devicesContainer: DevicesContainer by lazy { DevicesContainer(authContainer) }
    val eventsContainer: EventsContainer by lazy { EventsContainer(authContainer) }
    val aiContainer: AiContainer by lazy { AiContainer(authContainer) }
    val pushContainer: PushContainer by lazy { PushContainer(authContainer) }
    val notificationsContainer: NotificationsContainer by lazy { NotificationsContainer(authContainer) }
    val sharingContainer: SharingContainer by lazy { SharingContainer(authContainer) }
    val subscriptionsContainer: SubscriptionsContainer by lazy { SubscriptionsContainer(authContainer) }
    internal val geofenceContainer: GeofenceContainer by lazy { GeofenceContainer(authContainer, this) }
    /**
     * 이벤트 클립 영상 디스크 캐시. 저장 경로는 `filesDir/video-cache`이며, 앱 전체에서 하나의
     * 인스턴스를 공유한다.
     */
    val videoCacheStore: VideoCacheStore by lazy {
        // The same "video-cache" path is passed to the legacy purge in onCreate, so change both
        // together.
        VideoCacheStore(java.io.File(filesDir, "video-cache"))
    }

    /**
     * 이벤트 확인 표시(로컬 Room, `event-marks.db`).
     *
     * 사용자 키: 적재된 세션이 있으면 그 userId, 없으면 null.
     *
     * SD→클라우드 배치 읽음 동기화는 `EventsRepository.batchReadEvents`에 위임하고, 실패는 로그만 남긴다.
     * 동기화는 이 인스턴스 전용 스코프(IO)에서 돈다.
     */
    val eventMarks: EventMarks by lazy {
        val db = androidx.room.Room.databaseBuilder(
            this,
            com.raltebex.app.data.events.marks.EventMarksDatabase::class.java,
            "event-marks.db",
        )
            .addMigrations(com.raltebex.app.data.events.marks.MIGRATION_1_2)
            .build()
        // The user id is read from the token store on each call, so marks follow whichever session
        // is current and get null when signed out.
        EventMarks(
            db.dao(),
            { authContainer.tokenStore.read()?.userId },
            { ids, isRead -> eventsContainer.repository.batchReadEvents(ids, isRead) },
            { videoCacheStore.sdClipsOnDisk() },
            kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO),
            { e -> android.util.Log.i("EventReadSync", "sd->cloud batch-read failed: $e") },
        )
    }

    /**
     * 클라우드 이벤트 **목록** 캐시(로컬 Room, `event-list-cache.db`).
     *
     * 사용자 키는 [eventMarks]와 동일한 `tokenStore.read()?.userId`.
     */
    val eventListCache: EventListCache by lazy {
        val db = androidx.room.Room.databaseBuilder(
            this,
            com.raltebex.app.data.events.listcache.EventListCacheDatabase::class.java,
            "event-list-cache.db",
        )
            // 재빌드 가능한 캐시라, 마이그레이션 경로가 없으면 데이터를 비우고 다시 만든다.
            .addMigrations(com.raltebex.app.data.events.listcache.EventListCacheDatabase.MIGRATION_1_2)
            .fallbackToDestructiveMigration(true)
            .build()
        EventListCache(
            dao = db.dao(),
            currentUserId = { authContainer.tokenStore.read()?.userId },
            scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.IO),
        )
    }

    /** 앱 잠금 설정 저장소 — [AppLockGate]에는 [AppLockSetting]으로 넘긴다. */
    val appLockStore: AppLockStore by lazy { AppLockStore(this) }

    /** 잠금 게이팅 정책 — 설정은 [appLockStore], 세션 존재 여부는 토큰 저장소로 판단한다. */
    val appLockGate: AppLockGate by lazy {
        // Session presence is read again on every check, so signing out changes gating with no
        // restart.
        AppLockGate(appLockStore) { authContainer.tokenStore.read() != null }
    }

    /** [VideoCacheStore]를 감싸는 이벤트 클립 영상 캐시 매니저. */
    val videoCacheManager: VideoCacheManager by lazy { VideoCacheManager(videoCacheStore) }

    /** Home (DeviceListFragment) was shown: register this device's push token with the backend. */
    suspend fun onDeviceListShown() {
        com.raltebex.app.ui.devices.registerCurrentPushToken(this)
    }

    override fun onCreate() {
        super.onCreate()
        ThumbnailDiskCache.install(cacheDir)
        // 레거시 썸네일 디렉터리와 레거시 영상 캐시 정리. 디스크 I/O는 메인 밖에서.
        CoroutineScope(Dispatchers.IO).launch {
            ThumbnailDiskCache.deleteLegacyFlatDirectory(cacheDir)
            // The directory must match the one given to videoCacheStore, or the purge cleans a
            // different folder. The scope is not kept, so nothing waits for or cancels this
            // cleanup.
            CloudVideoLegacyCachePurge.purge(
                java.io.File(filesDir, "video-cache"),
                CloudVideoLegacyCachePurge.officialDelete(
                    androidx.media3.database.StandaloneDatabaseProvider(this@RaltebexApplication),
                ),
            )
        }
        com.raltebex.app.ui.serverstatus.ServerStatusPresenter.register(this)
        AppLockPresenter.register(this)
        // 외관 — 저장된 야간 모드를 적용하고, MainActivity를 뺀 화면에 동적 색상과
        // 조화된 의미 색상을 적용한다.
        AppearanceNightMode.apply(this, AppearanceStore(this).mode)
        // On devices without dynamic color support this does nothing, and the static theme stays.
        DynamicColors.applyToActivitiesIfAvailable(
            this,
            DynamicColorsOptions.Builder()
                .setPrecondition { activity, _ ->
                    activity !is com.raltebex.app.MainActivity
                }
                .setOnAppliedCallback { activity ->
                    HarmonizedColors.applyToContextIfAvailable(
                        activity,
                        HarmonizedColorsOptions.Builder()
                            .setColorResourceIds(HARMONIZED_SEMANTIC_COLORS)
                            .setColorAttributes(HarmonizedColorAttributes.createMaterialDefaults())
                            .build(),
                    )
                }
                .build(),
        )
        // 푸시 알림 채널을 앱 시작 시점에 만든다.
        com.raltebex.app.ui.push.PushNotificationChannel.ensureCreated(this)
        // 글꼴 테마를 모든 Activity에 적용한다.
        RaltebexTypefaceTheme.applyToActivities(this)
    }

    private companion object {
        /**
         * These success and warning shades are blended toward the dynamic palette so they still
         * fit the applied colors.
         */
        val HARMONIZED_SEMANTIC_COLORS: IntArray = intArrayOf(
            R.color.success_green_40,
            R.color.success_green_80,
            R.color.warning_orange_40,
            R.color.warning_orange_80,
        )
    }
}
