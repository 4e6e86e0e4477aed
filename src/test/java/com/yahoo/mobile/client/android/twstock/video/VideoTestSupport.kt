package com.yahoo.mobile.client.android.twstock.video

import android.os.Looper
import android.view.View
import android.view.ViewGroup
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

    /** The first view of [type] under this group, depth first. */
    fun <T : View> ViewGroup.findOf(type: Class<T>): T? {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (type.isInstance(child)) return type.cast(child)
            if (child is ViewGroup) child.findOf(type)?.let { return it }
        }
        return null
    }

    inline fun <reified T : View> ViewGroup.find(): T = findOf(T::class.java)!!
}
