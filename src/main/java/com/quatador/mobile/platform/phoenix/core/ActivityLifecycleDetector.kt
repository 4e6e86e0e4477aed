/*
 * Listens to application activity lifecycle events and acts only on resume. It records the resumed
 * activity in the shared ActivityLifecycleHandler and then asks a pending-notification handler to
 * show anything queued, passing the application context. That handler is created once at
 * construction by loading a fixed class name through reflection. When the class cannot be loaded
 * or instantiated, a no-op handler is used so resumes still work. All other lifecycle callbacks do
 * nothing.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.share.logging.Log

/**
 * This class detect the activity lifecycle, and use ActivityLifecycleHandler to keep track of current top activity
 */
class ActivityLifecycleDetector(private val activityLifecycleHandler: ActivityLifecycleHandler) :
    Application.ActivityLifecycleCallbacks {

    companion object

    interface IPendingNotificationHandler {
        fun showPendingNotification(context: Context)
    }

    @VisibleForTesting
    lateinit var pendingNotificationHandler: IPendingNotificationHandler

    /**
     * Runs at construction, so pendingNotificationHandler is always assigned before any callback
     * can read it.
     */
    init {
        initPendingNotificationHandler()
    }

    override fun onActivityResumed(activity: Activity) {
        activityLifecycleHandler.onActivityResumed(activity)
        val applicationContext = activity.getApplicationContext()
        pendingNotificationHandler.showPendingNotification(applicationContext)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    @VisibleForTesting
    fun initPendingNotificationHandler() {
        var handler: IPendingNotificationHandler
        try {
            val pendingNotificationHandlerClass = loadPendingNotificationHandlerClass()
            // The loaded class needs a public no-argument constructor and must implement
            // IPendingNotificationHandler. A failed cast is caught by the same catch as a missing
            // class.
            handler = pendingNotificationHandlerClass.getConstructor().newInstance() as IPendingNotificationHandler
        } catch (e: Exception) {
            Log.e(
                "ActivityLifecycleDetector",
                "Init PendingNotificationHandler, no class is found"
            )
            handler = object : IPendingNotificationHandler {
                override fun showPendingNotification(context: Context) {
                }
            }
        }
        pendingNotificationHandler = handler
    }

    @VisibleForTesting
    @Throws(ClassNotFoundException::class)
    fun loadPendingNotificationHandlerClass(): Class<*> {
        return Class.forName("com.quatador.mobile.platform.phoenix.core.PendingNotificationHandler")
    }
}
