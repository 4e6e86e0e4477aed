/*
 * Each callback carries a Context, plus the pager position, scroll offset or scroll state. The
 * item may be null.
 */
package com.valsatec.article.ui.swipe.interfaces

import android.content.Context
import com.valsatec.article.ui.swipe.ArticleSwipeItem

/**
 * Told of the swipe pager's page changes between articles.
 */
interface IArticlePageSwipeEventListener {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int, item: ArticleSwipeItem?, context: Context)

    /**
     * itemCount comes with each selection, so a listener can compare position with the total.
     */
    fun onPageSelected(position: Int, item: ArticleSwipeItem?, itemCount: Int, context: Context)

    fun onPageScrollStateChanged(state: Int, context: Context)
}
