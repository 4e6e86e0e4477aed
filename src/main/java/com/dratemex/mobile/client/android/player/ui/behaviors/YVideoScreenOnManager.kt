package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.util.Log
import android.view.WindowManager
import java.util.HashMap

class YVideoScreenOnManager private constructor() {

    /**
     * Keyed by activity.hashCode(). The value is the number of outstanding keep-on requests, and
     * an entry exists only while this manager itself set the flag.
     */
    private val activityRequestCounts: HashMap<Int, Int> = HashMap()

    /**
     * Keeps a tally of Activities that are requesting [android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON].
     * We'd like to have the screen stay on as long as there's any request to do so. This will allow
     * any interested component to increment the tally when the screen should keep the flag on, and
     * decrementing the tally when it no long needs to.
     *
     * @param activity      Activity to set the flag on
     * @param keepScreenOn  whether the keep screen on flag should be turned on (true) or off (false)
     *
     */
    fun toggleKeepScreenOn(activity: Activity?, keepScreenOn: Boolean) {
        Log.v("YVideoScreenOnManager", "ToggleKeepScreenOn Activity=$activity keepScreenOn =$keepScreenOn")

        // A null activity, or one without a window, is ignored and its count is left untouched.
        activity?.window ?: return

        val activityHash = activity.hashCode()
        val prevCount = activityRequestCounts[activityHash]

        if (keepScreenOn) {
            if (prevCount == null) { // means have not yet requested to have screen on for this activity
                // If other code already set the flag, no entry is made. Later releases then find
                // no entry and leave that flag to its owner.
                if (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON == 0) { // if the flag is already set by someone else, leave it untracked
                    activityRequestCounts[activityHash] = 1
                    Log.v("YVideoScreenOnManager", "... actually setting FLAG_KEEP_SCREEN_ON")
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            } else {
                // Example: two requests give a count of 2. The first release lowers it to 1 and
                // the flag stays. The second release removes the entry and clears the flag.
                val currentRequests = prevCount + 1
                Log.v("YVideoScreenOnManager", "... just incrementing outstandingRequests ")
                activityRequestCounts[activityHash] = currentRequests
            }
        } else if (prevCount != null) {
            val currentRequests = prevCount - 1
            if (currentRequests > 0) {
                Log.v("YVideoScreenOnManager", "... just decrementing outstandingRequests ")
                activityRequestCounts[activityHash] = currentRequests
            } else {
                activityRequestCounts.remove(activityHash)
                Log.v("YVideoScreenOnManager", "... actually clearing FLAG_KEEP_SCREEN_ON")
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    companion object {
        /**
         * Static instance of this class being used throughout the sdk.
         *
         * This access helps enforce use of the same instance across all components. Can still
         * be replaced through the setter if necessary
         */
        @JvmStatic
        var instance = YVideoScreenOnManager()
    }

}
