/*
 * Keeps a weak reference to the most recently resumed activity, so this holder never retains it,
 * and runs the auto sign-in message check on each resume.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * This class holds the reference of current top activity
 */
class ActivityLifecycleHandler {
    private var currentActivityRef: WeakReference<Activity>? = null

    fun getCurrentTopActivity(): Activity? {
        return currentActivityRef?.get();
    }

    public fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
        currentActivityRef?.get()?.let { AutoSignInManager.autoSignInMessageCheck(it) }
    }
}
