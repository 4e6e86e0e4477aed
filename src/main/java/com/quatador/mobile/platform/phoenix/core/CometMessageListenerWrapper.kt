/*
 * Wraps another registration message listener and drops repeated messages. Each non-null message
 * is checked against the shared identity notification message cache, recorded, then forwarded,
 * while invalid-credential callbacks pass straight through.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.yahoo.onepush.notification.NotificationType
import com.yahoo.onepush.notification.registration.IRegistrationMessageListener
import com.yahoo.onepush.notification.registration.Registration
import org.json.JSONObject

internal class CometMessageListenerWrapper(appContext: Context, registrationMessageListener: IRegistrationMessageListener) : IRegistrationMessageListener {
    private val registrationListener: IRegistrationMessageListener = registrationMessageListener
    private val messageCache: IdentityNotificationMessageCache = IdentityNotificationMessageCache.getInstance(appContext)

    @VisibleForTesting
    fun getIdentityNotificationMessageCache() : IdentityNotificationMessageCache {
        return messageCache
    }

    override fun onMessage(guid: String?, type: NotificationType?, outerMsg: JSONObject?) {
        // The message is recorded before it is forwarded, so it counts as seen even if the inner
        // listener throws; null messages are never forwarded.
        if (outerMsg != null && !messageCache.hasMessage(outerMsg)) {
            messageCache.addMessage(outerMsg)
            registrationListener.onMessage(guid, type, outerMsg)
        }
    }

    override fun onInvalidCredential(guid: Registration?) {
        registrationListener.onInvalidCredential(guid)
    }
}
