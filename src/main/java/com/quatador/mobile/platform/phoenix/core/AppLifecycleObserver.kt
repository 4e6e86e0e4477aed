/*
 * Follows whole-app foreground and background changes through ProcessLifecycleOwner and passes
 * each change on to the library's managers. register attaches the observer on the main thread,
 * posting there when called from another thread, because lifecycle observers must be added on the
 * main thread. On start it schedules a consent refresh. On resume it marks the app as foreground
 * and runs the account, SSO, app-lock and ads id checks; on pause it runs the app-lock background
 * step and clears the foreground flag.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Internal use only.
 * Observe lifecycle state initiated from ProcessLifecycleOwner
 */
internal class AppLifecycleObserver(appContext: Context) : LifecycleObserver {
    internal var ssoManager: SSOManager
    private val context: Context

    // Set by the ads id check callback
    var isConsentRecordRefreshedAtAppStart: Boolean = false
        /**
         * Only ever set to true, by the GpAdsIdChecker callback in checkGpAdsIdChange; nothing in
         * this class resets it.
         */
        internal set

    /**
     * Starts false, becomes true on each ON_RESUME and false on each ON_PAUSE.
     */
    private var appForeground = false
    val isAppForeground: Boolean
        get() {
            return appForeground
        }
    internal var privacyConsentRefreshJobManager: PrivacyConsentRefreshJobManager

    init {
        this.context = appContext
        ssoManager = SSOManager()
        privacyConsentRefreshJobManager = PrivacyConsentRefreshJobManager(appContext)
    }

    fun register() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            addObserver()
        } else {
            Handler(Looper.getMainLooper()).post { addObserver() }
        }
    }

    @VisibleForTesting
    fun addObserver() {
        // An IndexOutOfBoundsException gets exactly one second attempt, which is itself uncaught.
        // A NoSuchFieldError is logged instead of propagating.
        try {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } catch (e: IndexOutOfBoundsException) {
            // Retry once
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } catch (e: NoSuchFieldError) {
            AnalyticsHelper.getInstance().logErrorMessage("phnx_app_lifecycle_add_observer_failure", e.localizedMessage)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        AppLockManager.getInstance().onAppBackgrounded(context)
        appForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        privacyConsentRefreshJobManager.scheduleConsentRefreshIfEnabled(context)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Set before the checks below, so isAppForeground already reads true while they run.
        appForeground = true
        AccountRecoveryManager.checkAuthenticator(context)
        ssoManager.initSSO(context)
        AppLockManager.getInstance().onAppForegrounded(context)

        checkGpAdsIdChange()
    }

    @VisibleForTesting
    fun checkGpAdsIdChange() {
        // Runs on every resume; the flag changes only if the checker invokes its callback.
        GpAdsIdChecker(GpAdsIdChecker.GpAdsIdCallback { isConsentRecordRefreshedAtAppStart = true }).execute(context)
    }
}
