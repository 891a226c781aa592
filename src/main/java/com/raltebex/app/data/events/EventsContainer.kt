/*
 * Wires up the events feature: one EventsApi is built from the auth container's authenticated
 * Retrofit and handed, along with the shared token store and error parser, to a single
 * EventsRepository. Clip share fetchers are created on demand; they reuse that repository but
 * download through the plain client.
 */
package com.raltebex.app.data.events

import com.raltebex.app.data.auth.AuthContainer
import com.raltebex.app.data.devices.SdClipBytesDownloader
import java.io.File

/**
 * 事件 / 告警模块数据容器。
 * API 经 [AuthContainer.authenticatedRetrofit] 创建。
 */
class EventsContainer(
    private val authContainer: AuthContainer,
) {
    private val api: EventsApi =
        authContainer.authenticatedRetrofit.create(EventsApi::class.java)

    /**
     * The repository is created once per container, so every fetcher returned by
     * clipShareFileFetcher shares this same instance.
     */
    val repository: EventsRepository = EventsRepository(
        api = api,
        tokenStore = authContainer.tokenStore,
        errorParser = authContainer.errorParser,
    )

    /** 裁剪下载使用不带 Access Token 的 plainClient。 */
    fun clipShareFileFetcher(cacheDir: File): EventClipShareFileFetcher =
        EventClipShareFileFetcher(
            repository = repository,
            cacheDir = cacheDir,
            downloader = SdClipBytesDownloader(authContainer.plainClient),
        )
}
