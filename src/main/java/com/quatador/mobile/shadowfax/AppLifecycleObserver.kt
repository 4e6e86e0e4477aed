/*
 * Hooks into the process-wide lifecycle so that each time the app comes to the foreground, a
 * registration-id check runs with the given notification manager. register() adds the observer on
 * the main thread, posting to the main looper when called from any other thread. If registration
 * fails, it logs a telemetry event instead of throwing.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

internal class AppLifecycleObserver(
    private val appContext: Context,
    private var shadowfaxNotificationManager: ShadowfaxNotificationManager
) : LifecycleObserver {

    internal fun getLifeCycle(): Lifecycle {
        return ProcessLifecycleOwner.get().lifecycle
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Runs on every process ON_START, so the check repeats each time the app returns to the
        // foreground.
        CheckAndRefreshRegistrationIdTask().execute(
            appContext,
            shadowfaxNotificationManager, false
        )
    }

    fun register() {
        try {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                getLifeCycle().addObserver(this)
            } else {
                runInMainThread(Handler(Looper.getMainLooper()))
            }
        } catch (e: Throwable) {
            EventLogger.getInstance().logTelemetryEvent("shfx_app_lifecycle_observer_register_failure",
                "shfx_app_lifecycle_observer_register_failure", 0L, 0, null)
        }
    }

    @VisibleForTesting
    fun runInMainThread(mainLoopHandler: Handler) {
        mainLoopHandler.post {
            getLifeCycle().addObserver(this)
        }
    }
}
