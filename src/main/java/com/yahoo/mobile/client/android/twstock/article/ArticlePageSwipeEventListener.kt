/*
 * Implements the article swipe-pager listener with every callback left as an empty body. Page
 * scroll progress, page selection and scroll-state changes are therefore received from the pager
 * and ignored, with no navigation or tracking done here.
 */
package com.yahoo.mobile.client.android.twstock.article

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.valsatec.article.ui.swipe.ArticleSwipeItem
import com.valsatec.article.ui.swipe.interfaces.IArticlePageSwipeEventListener

@StabilityInferred(parameters = 1)
class ArticlePageSwipeEventListener : IArticlePageSwipeEventListener {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
        item: ArticleSwipeItem?,
        context: Context
    ) {
    }

    override fun onPageSelected(
        position: Int,
        item: ArticleSwipeItem?,
        itemCount: Int,
        context: Context
    ) {
    }

    override fun onPageScrollStateChanged(
        state: Int,
        context: Context
    ) {
    }
}
