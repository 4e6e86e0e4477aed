/*
 * Stand-in for the push SDK's Amazon (ADM) notification filter (the maker's push service is not
 * rebuilt), written from its caller: the listener that a push intent is handed to.
 */
package com.quatador.mobile.shadowfax.adm

import android.content.Intent

class ShadowfaxADMNotificationFilter {

    fun interface INotificationListener {
        fun onNotificationReceived(intent: Intent)
    }
}
