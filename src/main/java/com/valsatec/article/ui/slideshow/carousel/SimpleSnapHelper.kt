/*
 * Pager-style snapping that also tells the indicator which page a fling will land on, before
 * RecyclerView scrolls there.
 */
package com.valsatec.article.ui.slideshow.carousel

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

internal class SimpleSnapHelper(private val articleUiSdkCarouselIndicator: ArticleUiSdkCarouselIndicator) : PagerSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val snapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        articleUiSdkCarouselIndicator.onPageSelected(snapPosition)
        return snapPosition
    }
}
