package com.valsatec.article.ui.interfaces

import android.content.Context
import com.valsatec.article.ui.mweb.ArticleMwebEngagementBarItem
import com.valsatec.article.ui.mweb.ArticleMwebInViewArticle

interface IArticleMWebActionListener {
    fun handleBackClicked(context: Context): Boolean

    fun handleCloseAllClicked(context: Context): Boolean

    fun handleUrlClicked(context: Context, url: String): Boolean

    fun onEngagementBarItemClick(context: Context, item: ArticleMwebEngagementBarItem, article: ArticleMwebInViewArticle): Boolean

    fun onInViewArticleChanged(context: Context, currentArticle: ArticleMwebInViewArticle?)

    fun onLoginRequired(context: Context, url: String)
}
