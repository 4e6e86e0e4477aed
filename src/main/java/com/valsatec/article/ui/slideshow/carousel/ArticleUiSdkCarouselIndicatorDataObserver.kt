/*
 * Sends every RecyclerView adapter change, whatever its range or payload, to the indicator's
 * updateIndicatorsCount. That method rebuilds the dots only when the adapter's item count no
 * longer matches the count the dots were built for.
 */
package com.valsatec.article.ui.slideshow.carousel

import androidx.recyclerview.widget.RecyclerView

internal class ArticleUiSdkCarouselIndicatorDataObserver(private val articleUiSdkCarouselIndicator: ArticleUiSdkCarouselIndicator) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        articleUiSdkCarouselIndicator.updateIndicatorsCount()
    }

    /**
     * Content changes and moves keep the item count, so they usually leave the dots and selection
     * untouched.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        articleUiSdkCarouselIndicator.updateIndicatorsCount()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        articleUiSdkCarouselIndicator.updateIndicatorsCount()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        articleUiSdkCarouselIndicator.updateIndicatorsCount()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        articleUiSdkCarouselIndicator.updateIndicatorsCount()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        articleUiSdkCarouselIndicator.updateIndicatorsCount()
    }
}
