package com.quatador.mobile.shadowfax.fcm

import android.content.Context

/** The entry to the push SDK for Firebase Cloud Messaging. One instance per process. */
class ShadowfaxFCM private constructor(private val context: Context) {

    /**
     * The module that registers the token, links accounts and manages tags.
     * environment is 1 for production and 2 for staging.
     */
    fun createNotificationInjectionModule(token: String?, environment: Int): ShadowfaxFCMNotificationInjectionModule =
        ShadowfaxFCMNotificationInjectionModule(context, token, environment)

    companion object {
        private var instance: ShadowfaxFCM? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ShadowfaxFCM =
            instance ?: ShadowfaxFCM(context.applicationContext).also { instance = it }
    }
}
