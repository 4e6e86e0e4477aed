/*
 * Implements PCTFloatingPlayer by passing each call to the FloatingPlayerController object, and
 * keeps that controller attached to whichever activity is in the foreground. On construction it
 * registers activity lifecycle callbacks on the application. A resumed activity is attached and a
 * paused one is detached, so the player follows the user from screen to screen.
 */
package com.valsatec.android.podcast.floating_player

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.valsatec.android.podcast.core.sub_module.PCTFloatingPlayer

/**
 * PCTFloatingPlayer Module.
 */
class PCTFloatingPlayerModule(context: Context) : PCTFloatingPlayer {

    init {
        val ap = context.applicationContext
        // If the application context is not an Application, no callbacks are registered and
        // nothing here attaches the controller.
        if (ap is Application) {
            setupActivityLifecycleCallbacks(ap)
        }
    }

    private fun setupActivityLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                FloatingPlayerController.detachActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityResumed(activity: Activity) {
                FloatingPlayerController.attachActivity(activity)
            }
        })
    }

    override fun show() {
        FloatingPlayerController.show()
    }

    override fun hide() {
        FloatingPlayerController.hide()
    }

    override fun isShown(): Boolean =  FloatingPlayerController.isShown()

    override fun expand() {
        FloatingPlayerController.expand()
    }
}
