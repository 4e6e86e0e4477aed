package com.yahoo.mobile.client.android.twstock.notification

import com.google.firebase.messaging.RemoteMessage

import java.lang.ref.WeakReference

/**
 * A delegate class for FirebaseMessagingService to handle incoming messages.
 */
abstract class FirebaseMessagingDelegate(handler: RemoteMessageHandler) {

    /**
     * A weak reference to the handler class which is in charge of firebase messaging delegates.
     */
    val handlerRef: WeakReference<RemoteMessageHandler> = WeakReference(handler)

    /**
     * Recipient of new packet.
     *
     * @param remoteMessage A new packet from firebase
     * @return Return `true` if it will takes control of the packet. Packets that are
     *         identified by the delegates will not be passed to the message SDK.
     */
    abstract fun onMessageReceived(remoteMessage: RemoteMessage): Boolean
    /**
     * Called on every delegate for each token. There is no return value, unlike onMessageReceived.
     */
    abstract fun onNewToken(token: String?)
}
