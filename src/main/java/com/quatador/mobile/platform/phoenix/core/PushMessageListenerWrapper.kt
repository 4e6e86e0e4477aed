/*
 * Wraps another notification listener and drops push messages whose meta payload has already been
 * seen. Each incoming RemoteMessage is reduced to a JSONObject that holds only its parsed meta
 * entry. That object is checked against IdentityNotificationMessageCache, recorded there, and only
 * then is the original message passed on to the wrapped listener.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.fcm.ShadowfaxFCMNotificationFilter
import org.json.JSONObject

/**
 * This class filters out duplicate push messages, identified by their "meta" data.
 * If a push message has already been received, the wrapped listener is not invoked.
 * Else, the original listener is invoked.
 *
 * @constructor New push message listener with the specified application context and the push message listener wrapped by this class.
 * @param context the application context.
 * @param pushMessageListener the original listener that will be invoked if the push message has not been received before.
 */
class PushMessageListenerWrapper(context: Context, private val pushMessageListener: ShadowfaxFCMNotificationFilter.INotificationListener): ShadowfaxFCMNotificationFilter.INotificationListener {

    @VisibleForTesting
    val identityNotificationMessageCache: IdentityNotificationMessageCache = IdentityNotificationMessageCache.getInstance(context)

    override fun onNotificationReceived(message: RemoteMessage) {
        val identityMessage = convertRemoteMessageToIdentityNotificationMeta(message)

        // The message is recorded only after this check, so the first delivery reaches the wrapped
        // listener. Messages whose meta is missing or cannot be parsed all reduce to the same
        // empty object.
        if (identityNotificationMessageCache.hasMessage(identityMessage)) {
            // ignore duplicate push message
            return
        }

        identityNotificationMessageCache.addMessage(identityMessage)

        pushMessageListener.onNotificationReceived(message)
    }

    @VisibleForTesting
    fun convertRemoteMessageToIdentityNotificationMeta(message: RemoteMessage): JSONObject {
        val raw = JSONObject()

        try {
            // A missing meta key leaves raw empty. A meta string that is not valid JSON makes
            // JSONObject(meta) throw; the catch swallows that, so raw is again empty.
            val meta = message.data["meta"]
            if (meta != null) {
                raw.put("meta", JSONObject(meta))
            }
        } catch (e: Exception) {
            // any unexpected data type with invalid push message string results in an empty json object
        }

        return raw
    }

}
