package com.yahoo.mobile.client.android.twstock.video

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * For tests of the video player's jobs. The application has started the back-end stand-in (the
 * video API) and set the video SDK up, as the app's start does.
 */
object VideoTestSupport {

    /** Runs the main looper until [done] gives a value: the video API and the player answer on other threads. */
    fun <T> waitFor(what: String, done: () -> T?): T {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            done()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
