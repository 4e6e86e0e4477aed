/*
 * Stand-in for the push SDK's notification filter (the maker's push service is not rebuilt),
 * written from its callers: the listener that a push message from Firebase is handed to.
 */
package com.quatador.mobile.shadowfax.fcm

import com.google.firebase.messaging.RemoteMessage

class ShadowfaxFCMNotificationFilter {

    fun interface INotificationListener {
        fun onNotificationReceived(message: RemoteMessage)
    }
}
