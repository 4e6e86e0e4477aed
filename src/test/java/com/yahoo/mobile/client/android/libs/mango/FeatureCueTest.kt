/*
 * Checks, under Robolectric, where a feature cue opens for an anchor near the top of the screen. A
 * 100 by 100 px view is placed at the top-left of a frame layout and laid out. A cue is then built
 * for it, shown, and its content view is checked for the title text and for which of its two
 * arrows is visible.
 */
package com.yahoo.mobile.client.android.libs.mango

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.libs.mango.featurecue.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FeatureCueTest {

    @Test
    fun cueForAnchorInUpperHalfShowsBelowItWithTopArrow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(anchor, FrameLayout.LayoutParams(100, 100)) })
        // Runs the main looper's pending work, so that the anchor is laid out in the window before
        // the cue is built for it.
        ShadowLooper.idleMainLooper()

        val featureCue = FeatureCue.Builder(activity, anchor)
            .setTitleText("New: price alerts")
            .setDescText("Tap the bell to get notified")
            .build()
        featureCue.show()

        assertTrue(featureCue.isShowing)
        val content = featureCue.contentView
        assertEquals("New: price alerts", content.findViewById<TextView>(R.id.title).text.toString())
        // An anchor in the upper half puts the cue below it, so only the top arrow, which points
        // up at the anchor, is visible.
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.arrowTop).visibility)
        assertEquals(View.GONE, content.findViewById<View>(R.id.arrowBottom).visibility)
    }
}
