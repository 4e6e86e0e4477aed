/*
 * Handles a tap on the next-article banner, given that article's content and a Context.
 */
package com.valsatec.article.ui.swipe.interfaces

import android.content.Context
import com.valsatec.article.ui.viewmodel.ArticleContent

interface ISwipeActionListener {
    fun onNextArticleBannerClick(content: ArticleContent, context: Context)
}
