@file:JvmName("AuthContainerKt")

package com.raltebex.app.data.auth

import com.raltebex.app.data.serverstatus.MaintenanceInterceptor
import com.raltebex.app.data.serverstatus.ServerStatusCenter
import com.squareup.moshi.Moshi
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds a Retrofit on [baseUrl] with Moshi conversion. A maintenance
 * interceptor for the [baseUrl] host reports maintenance responses to
 * [serverStatus].
 */
fun apiRetrofit(
    client: OkHttpClient,
    baseUrl: String,
    moshi: Moshi,
    serverStatus: ServerStatusCenter = ServerStatusCenter.shared,
): Retrofit =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            client.newBuilder()
                .addInterceptor(
                    MaintenanceInterceptor(
                        apiHost = baseUrl.toHttpUrl().host,
                        onMaintenance = serverStatus::reportMaintenance,
                    ),
                )
                .build(),
        )
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
