package com.yahoo.mobile.client.android.twstock.tracking

/**
 * An interface indicating that the class will send screen events.
 */
interface ScreenTracker {
    /**
     * A variable keeping track of whether it should log screen events.
     */
    var shouldLogScreen: Boolean

    /**
     * Log screen event.
     */
    fun logScreen()
}
