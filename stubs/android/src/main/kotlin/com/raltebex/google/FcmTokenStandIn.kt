// Stand-in for the FCM registration token, which on a phone comes from Google Play services. firebase-messaging runs
// as served and asks its optional FirebaseInstanceIdInternal component (the hook Firebase keeps for instance-id
// providers) for the token; FcmTokenRegistrar provides this one through the manifest's ComponentDiscoveryService
// (stubs/android/AndroidManifest.xml). The token is a random string, kept until deleted.
package com.raltebex.google

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import java.util.UUID

class FcmTokenStandIn : FirebaseInstanceIdInternal {
    private val installationId = UUID.randomUUID().toString()
    private var token: String? = null

    override fun getId(): String = installationId

    @Synchronized
    override fun getToken(): String = token ?: "stand-in-fcm:$installationId:${UUID.randomUUID()}".also { token = it }

    override fun getTokenTask(): Task<String> = Tasks.forResult(getToken())

    @Synchronized
    override fun deleteToken(senderId: String, scope: String) {
        token = null
    }

    override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) = Unit
}

class FcmTokenRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> =
        listOf(Component.builder(FirebaseInstanceIdInternal::class.java).factory { FcmTokenStandIn() }.build())
}
