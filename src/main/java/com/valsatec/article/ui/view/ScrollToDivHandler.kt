/*
 * Scrolls to a live-blog post from a raw scroll position. When that position is at least the
 * point's y, it hides the engagement bar, scales the recorded div position by their ratio, scrolls
 * smoothly, then schedules correction checks through ScrollToDivCorrection; otherwise it hands off
 * to ArticleView.scrollToDiv.
 */
package com.valsatec.article.ui.view

import android.graphics.Point
import android.view.View
import kotlin.jvm.internal.Ref

private class ScrollToDivHandler(
    private val point: Point?,
    private val articleView: ArticleView,
    private val divPos: Ref.IntRef,
    private val postUuid: String
) : (Int) -> Unit {

    companion object {
        private fun postDelayedDivScroll(articleView: ArticleView, postUuid: String, divPos: Ref.IntRef, scrollPos: Int) {
            articleView.webView?.getDivPosition(postUuid, ScrollToDivCorrection(divPos, articleView, scrollPos))
        }
    }

    override fun invoke(rawScrollPos: Int) {
        // A null point makes the divisor 1. Example: raw 1500 with point y 1000 gives ratio 1.5,
        // so a div at 600 scrolls to 900.
        val ratio = rawScrollPos.toFloat() / (point?.y?.toFloat() ?: 1.0f)
        if (ratio >= 1) {
            articleView.binding.articleUiSdkEngagementBar.visibility = View.GONE

            val scrollPos: Int = (divPos.element * ratio).safeRoundToInt()
            articleView.scrollDelegate.scrollToYCoordinate(scrollPos, true)

            val handler = articleView.handler
            val context = articleView
            val context2 = postUuid
            val context3 = divPos
            val scrollPos2 = scrollPos
            // Three retries every 300ms, starting after 5 seconds
            for (i in 1..3) {
                // The checks run at 5.3, 5.6 and 5.9 seconds, each reading the div position again
                // and comparing it against the same scrollPos.
                handler.postDelayed({ postDelayedDivScroll(context, context2, context3, scrollPos2) }, 5000L + (i * 300))
            }
        } else {
            articleView.scrollToDiv(postUuid)
        }
    }
}
