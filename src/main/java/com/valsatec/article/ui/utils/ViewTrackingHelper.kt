/*
 * Tracks how much of one ArticleSectionView is on screen and tells it when to count an impression.
 * startVisibilityTracking finds the nearest scrolling ancestor and listens to its scroll and
 * layout events. Each event recomputes the visible percentage, passes it to the section along with
 * the scroll direction, and reports an impression when it reaches 50. Without a scrolling
 * ancestor, the impression is reported at once. Tracking begins with startVisibilityTracking,
 * which first undoes any earlier tracking through stopVisibilityTracking.
 */
package com.valsatec.article.ui.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.ScrollView
import androidx.core.view.ScrollingView
import androidx.core.widget.NestedScrollView
import com.valsatec.article.ui.view.sections.ArticleSectionView

internal class ViewTrackingHelper : ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    private var sectionView: ArticleSectionView? = null
    private var scrollContainer: View? = null
    /**
     * Set after an impression is reported and cleared when the view is fully hidden or tracking
     * stops, so each pass into view counts once.
     */
    private var impressionReported: Boolean = false

    private var lastScrollY = 0
    /**
     * Set by the first scroll event and never cleared; after that, layout events no longer trigger
     * updates.
     */
    private var scrolled = false

    private fun observeScrollContainer(scrollContainer: View) {
        this.scrollContainer = scrollContainer
        this.scrollContainer!!.viewTreeObserver.addOnScrollChangedListener(this)
        this.scrollContainer!!.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun measureActivityContent(activity: Activity, measuredRect: Rect) {
        val contentView = activity.findViewById<View>(android.R.id.content)
        contentView?.let {
            measureViewBounds(it, measuredRect)
        }
    }

    private fun measureViewBounds(view: View, measuredRect: Rect) {
        val contentLocation = IntArray(2)
        view.getLocationInWindow(contentLocation)

        measuredRect.left = contentLocation[0]
        measuredRect.right = measuredRect.left + view.width
        measuredRect.top = contentLocation[1]
        measuredRect.bottom = measuredRect.top + view.height
    }

    /**
     * Returns a percentage from 0 to 100, not a fraction. The rectangle from getLocalVisibleRect
     * only decides whether to go on. It is then replaced by the view's window bounds and clipped
     * to the activity content. For a 400 px tall view with 200 px inside the content, the result
     * is 50. If no Activity is found, activityRect stays empty and the result is 0.
     */
    private fun computeVisibleFraction(view: View): Float {
        val visibleRect = Rect()
        val activityRect = Rect()
        val intersecting = view.getLocalVisibleRect(visibleRect) && view.isShown
        return if (intersecting) {
            measureViewBounds(view, visibleRect)
            val activity = ActivityUtils.getActivityContext(view.context)
            if (activity is Activity) {
                measureActivityContent(activity, activityRect)
            }
            val isVisible = visibleRect.intersect(activityRect)
            val visiblePercent = visibleRect.height().toFloat() / view.height
            if (isVisible && visiblePercent > 0) visiblePercent * 100 else 0f
        } else
            0f
    }

    private fun updateVisibility() {
        val sectionView = sectionView ?: return
        val visibleFraction = computeVisibleFraction(sectionView)
        val scrollY = scrollContainer?.scrollY ?: 0
        // The first update compares against 0, so any positive offset counts as scrolling down.
        val scrolledDown = scrollY > lastScrollY
        lastScrollY = scrollY
        sectionView.onScreenVisibilityChange(visibleFraction, scrolledDown)
        // Allow multiple impressions: reset once the view is fully off screen
        if (impressionReported && visibleFraction == 0f) {
            impressionReported = false
        }
        if (impressionReported) return

        if (visibleFraction >= 50f) {
            // If view was visible for at least 50% - report impression
            impressionReported = true
            sectionView.onReportImpression()
        }
    }

    override fun onGlobalLayout() {
        // Ignore if variables changed as a result of scrolling
        if (scrolled) return
        updateVisibility()
    }

    override fun onScrollChanged() {
        scrolled = true
        updateVisibility()
    }

    fun startVisibilityTracking(view: ArticleSectionView) {
        stopVisibilityTracking()

        this.sectionView = view

        // Find the parent ScrollView, if any
        var parent = sectionView!!.parent
        var foundScrollContainer: ViewParent? = null
        // Stops at the nearest ancestor of any of the three scrolling kinds.
        while (foundScrollContainer == null && parent != null) {
            if (parent is ScrollView) {
                foundScrollContainer = parent
            }
            else if (parent is NestedScrollView) {
                foundScrollContainer = parent
            }
            else if (parent is ScrollingView) {
                foundScrollContainer = parent
            }
            parent = parent.getParent()
        }

        // Observe the scroll container, if found
        if (foundScrollContainer != null) {
            observeScrollContainer(foundScrollContainer as View)
        } else {
            // No scroll container; ArticleSectionView is shown on screen, we can report impression
            sectionView?.onReportImpression()
            impressionReported = true
        }
    }

    fun stopVisibilityTracking() {
        impressionReported = false
        if (scrollContainer == null) return
        scrollContainer!!.viewTreeObserver.removeOnScrollChangedListener(this)
        scrollContainer!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        sectionView = null
        scrollContainer = null
    }
}
