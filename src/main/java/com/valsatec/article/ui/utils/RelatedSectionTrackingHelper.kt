/*
 * Reports, at most once per tracking session, the first time a recirculation stories view has at
 * least 5% of its height on screen. startVisibilityTracking finds the nearest scrolling ancestor
 * and registers this object as its scroll listener; each scroll then runs checkVisibility, which
 * measures the view against the activity content area in window coordinates. The reported,
 * storiesView and trackedView fields carry the state between calls, and stopVisibilityTracking
 * removes the listener before a new view is tracked.
 */
package com.valsatec.article.ui.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ScrollView

import androidx.core.view.ScrollingView
import androidx.core.widget.NestedScrollView

import com.valsatec.article.ui.view.sections.ArticleRecirculationStoriesView

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * This class tracks the visibility of (1st instance) recirculation stories section within a
 * scrolling container and calls storiesView.reportStoryView() once at least 5% of it is visible.
 */
internal class RelatedSectionTrackingHelper : ViewTreeObserver.OnScrollChangedListener {
    /**
     * Once true, checkVisibility returns at once, while the scroll listener stays registered until
     * stop.
     */
    private var reported = false
    private var storiesView: ArticleRecirculationStoriesView? = null
    /**
     * The scroll container holding the listener; stopVisibilityTracking uses it to unregister.
     */
    private var trackedView: View? = null

    private fun attachToScrollContainer(view: View) {
        trackedView = view
        view.viewTreeObserver.addOnScrollChangedListener(this)
        // The view may already be on screen before any scroll, so it is checked once right away.
        checkVisibility()
    }

    private fun fillContentRect(activity: Activity, rect: Rect) {
        activity.findViewById<View>(Window.ID_ANDROID_CONTENT)?.let {
            fillRectInWindow(it, rect)
        }
    }

    /**
     * Builds the view's full bounds in window coordinates, so view and content rects can be
     * compared directly.
     */
    private fun fillRectInWindow(view: View, rect: Rect) {
        val screenLocation = IntArray(2)
        view.getLocationInWindow(screenLocation)
        rect.left = screenLocation[0]
        rect.right = rect.left + view.width
        rect.top = screenLocation[1]
        rect.bottom = rect.top + view.height
    }

    private fun checkVisibility() {
        if (reported) return
        storiesView?.let {
            val visibility = computeVisibility(it)
            // Nonzero values below 5 also fall through without reporting, so a later scroll can
            // report them.
            if (visibility.visiblePercent == 0) return
            if (visibility.visiblePercent >= 5) {
                it.reportStoryView(visibility)
                reported = true
            }
        }
    }

    private fun computeVisibility(view: View): ViewUtils.VisibilitySet {
        val visibilityMap = Rect()
        val screenRect = Rect()
        // A false result from getLocalVisibleRect means the view is fully clipped.
        if (!view.getLocalVisibleRect(visibilityMap) || !view.isShown)
            return ViewUtils.VisibilitySet(0, 0, 0, 0)
        // This overwrites the local visible rect with the view's whole window bounds.
        fillRectInWindow(view, visibilityMap)
        // If no Activity is found, screenRect stays empty, the intersect below fails, and zero
        // visibility is returned.
        findActivity(view.context)?.let {
            fillContentRect(it, screenRect)
        }

        val screenHeight = screenRect.bottom - screenRect.top
        val viewHeight = view.height

        // Absolute gap between the view top and the content top, as a percentage of view height.
        // Example: view top 40, content top 100, height 200 gives 30.
        val percentAbove = if (visibilityMap.top > screenRect.top) {
            (((visibilityMap.top - screenRect.top.toFloat()) / viewHeight) * 100).roundToInt()
        } else {
            (((screenRect.top.toFloat() - visibilityMap.top) / viewHeight) * 100).roundToInt()
        }
        val percentBelow = if (visibilityMap.bottom > screenRect.bottom) {
            (((visibilityMap.bottom - screenRect.bottom.toFloat()) / viewHeight) * 100).roundToInt()
        } else {
            (((screenRect.bottom.toFloat() - visibilityMap.bottom) / viewHeight) * 100).roundToInt()
        }

        // intersect clips visibilityMap to the on-screen part, so the factor and the when checks
        // below use the clipped rect.
        val both = visibilityMap.intersect(screenRect)
        val factor = visibilityMap.height().toFloat() / view.height
        if (!both || factor == 0f) {
            // This view is invisible.
            return ViewUtils.VisibilitySet(0, 0, 0, 0)
        }

        var withinScreen = (factor * 100).roundToInt()               // % of height within screen
        // Example: content 1800 tall and view 200 tall gives 900, which is capped at 100; for a
        // view taller than the screen this is the most that can be visible.
        var totalBoundary = (screenHeight.toFloat() / viewHeight * 100).roundToInt()
        totalBoundary = min(totalBoundary, 100)

        val vs = ViewUtils.VisibilitySet(withinScreen, 0, 0, viewHeight)
        // When they are equal, the view is either wholly inside the content area or spans all of
        // it, so both edge gaps apply. Otherwise only the clipped side is filled in: for a view at
        // 40..240 against content at 100..1900, the clipped top equals 100 and the bottom 240 <
        // 1900, so withinScreen is 70 and percentAbove is 30.
        if (withinScreen == totalBoundary) {
            vs.percentAbove = percentAbove
            vs.percentBelow = percentBelow
        } else {
            when {
                visibilityMap.top > screenRect.top -> vs.percentBelow = percentBelow
                visibilityMap.bottom < screenRect.bottom -> vs.percentAbove = percentAbove
            }
        }

        return vs
    }

    private fun findActivity(context: Context): Activity? {
        // Walks the ContextWrapper chain until an Activity is found, and returns null for any
        // other base context.
        if (context is Activity) {
            return context
        } else if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }

    override fun onScrollChanged() {
        checkVisibility()
    }

    /**
     * Begin tracking the visibility of recirculation stories section
     * @param view the (1st instance) recirculation stories section
     */
    fun startVisibilityTracking(view: ArticleRecirculationStoriesView) {
        // Removes the listener from any previously tracked container before a new view is tracked.
        stopVisibilityTracking()
        storiesView = view
        reported = false
        var parent: ViewParent? = view.parent
        var container: ViewParent? = null
        // Walk up the hierarchy to the nearest scrolling container
        while (container == null && parent != null) {
            if (parent is ScrollView || parent is NestedScrollView || parent is ScrollingView) {
                container = parent
            } else {
                parent = parent.parent
            }
        }
        if (container != null) {
            attachToScrollContainer(container as View)
        } else {
            // Without a scrolling ancestor there are no scroll callbacks, so the view gets one
            // check and is then marked reported.
            checkVisibility()
            reported = true
        }
    }

    /**
     * Stop tracking the visibility of recirculation stories section
     */
    fun stopVisibilityTracking() {
        // If no container was attached, the fields are left as they are; the next start call
        // overwrites them.
        trackedView?.let {
            it.viewTreeObserver.removeOnScrollChangedListener(this)
            storiesView = null
            trackedView = null
            reported = false
        }
    }
}
