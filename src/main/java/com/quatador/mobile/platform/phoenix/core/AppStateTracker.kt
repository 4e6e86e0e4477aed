package com.quatador.mobile.platform.phoenix.core

import android.content.Context

/**
 * Tells from the app's state whether an in-app account notification may show: not while the app
 * is in the background or locked by the app lock.
 */
internal class AppStateTracker private constructor() {

    fun shouldSuppressNotification(context: Context): Boolean {
        val authManager = AuthManager.getInstance(context) as AuthManager
        return !authManager.getAppLifecycleObserver().isAppForeground || AppLockManager.getInstance().isLocked(context)
    }

    companion object {
        private val instance = AppStateTracker()

        @JvmStatic
        fun getInstance(): AppStateTracker = instance
    }
}
