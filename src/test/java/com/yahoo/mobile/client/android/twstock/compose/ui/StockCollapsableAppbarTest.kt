/*
 * Composes StockCollapsableAppbar in a bare ComponentActivity with a pinned scroll behavior. It
 * then checks that the behavior's height offset limit equals the negative of the composed view's
 * laid-out height.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@OptIn(ExperimentalMaterial3Api::class)
@RunWith(RobolectricTestRunner::class)
class StockCollapsableAppbarTest {

    @Test
    fun barCanScrollOffByItsMeasuredHeight() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var behavior: TopAppBarScrollBehavior? = null
        activity.setContent {
            // The behavior is created inside the composition and captured in the outer variable,
            // so the test can read its state after layout.
            behavior = TopAppBarDefaults.pinnedScrollBehavior()
            StockCollapsableAppbar(behavior!!)
        }
        // Idling the main looper runs composition and layout, which is when the limit is set from
        // the measured bar.
        ShadowLooper.idleMainLooper()
        val limit = behavior!!.state.heightOffsetLimit
        // The range excludes zero and anything at or below -Int.MAX_VALUE, so the check fails if
        // the limit was never set from a measured height.
        assertTrue("the bar was measured", limit < 0f && limit > -Int.MAX_VALUE.toFloat())
        // The first child of the content frame is the composed view, and its height is the bar's
        // height in pixels.
        val barHeight = activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!
            .getChildAt(0).height
        assertEquals(-barHeight.toFloat(), limit)
    }
}
