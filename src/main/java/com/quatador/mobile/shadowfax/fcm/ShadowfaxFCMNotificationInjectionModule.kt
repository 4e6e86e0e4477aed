// Stand-in for the push service's requests (the service is not rebuilt): its state is kept on the
// device, in preferences.
package com.quatador.mobile.shadowfax.fcm

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.AssociateRequest
import com.quatador.mobile.shadowfax.IRequestCallback
import com.quatador.mobile.shadowfax.RegisterRequest
import com.quatador.mobile.shadowfax.SubscribeRequest
import java.net.HttpCookie
import java.util.concurrent.Executors

/**
 * The push SDK's requests for one push token. Stand-in for the push service, which is not
 * rebuilt: the service's state (the registered token, the linked accounts and the subscribed
 * tags of the device and of each account) is kept on the device, in preferences, and every
 * request answers on a background thread. A request without a push token fails as the service
 * would refuse it.
 */
class ShadowfaxFCMNotificationInjectionModule internal constructor(
    context: Context,
    private var token: String?,
    private val environment: Int
) {
    private val preferences = context.getSharedPreferences("shadowfax_$environment", Context.MODE_PRIVATE)

    fun register(request: RegisterRequest, callback: IRequestCallback) = answer(callback) {
        preferences.edit().putString(KEY_TOKEN, token).putBoolean(KEY_APP_NOTIFICATION, request.appNotificationEnabled).apply()
    }

    fun associate(request: AssociateRequest, callback: IRequestCallback) = answer(callback) {
        val accounts = preferences.getStringSet(KEY_ACCOUNTS, emptySet())!!.toMutableSet()
        val account = accountKey(request.namespace, request.cookies)
        if (request.operation == "delete") accounts.remove(account) else accounts.add(account)
        preferences.edit().putStringSet(KEY_ACCOUNTS, accounts).apply()
    }

    fun manageSubscriptions(request: SubscribeRequest, callback: IRequestCallback) = answer(callback) {
        val key = if (request.namespace == null) KEY_DEVICE_TAGS else KEY_USER_TAGS + ":" + accountKey(request.namespace, request.cookies)
        val tags = preferences.getStringSet(key, emptySet())!!.toMutableSet()
        tags.addAll(request.subscribeTags.keys)
        tags.removeAll(request.unsubscribeTags)
        preferences.edit().putStringSet(key, tags).apply()
    }

    /** Messages arrive from Firebase; with the service local there is nothing to forward them to. */
    fun injectMessage(remoteMessage: RemoteMessage) {
    }

    fun injectPushToken(token: String) {
        this.token = token
        preferences.edit().putString(KEY_TOKEN, token).apply()
    }

    private fun accountKey(namespace: String, cookies: List<HttpCookie>): String =
        namespace + ":" + cookies.joinToString(";") { it.name + "=" + it.value }.hashCode()

    private fun answer(callback: IRequestCallback, work: () -> Unit) {
        executor.execute {
            if (token.isNullOrEmpty()) {
                callback.onError(ERROR_NO_TOKEN, "no push token")
            } else {
                work()
                callback.onSuccess()
            }
        }
    }

    private companion object {
        const val ERROR_NO_TOKEN = 1
        const val KEY_TOKEN = "token"
        const val KEY_APP_NOTIFICATION = "app_notification"
        const val KEY_ACCOUNTS = "accounts"
        const val KEY_DEVICE_TAGS = "device_tags"
        const val KEY_USER_TAGS = "user_tags"
        val executor = Executors.newSingleThreadExecutor()
    }
}
