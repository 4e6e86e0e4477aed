package com.valsatec.article.ui.interfaces

import com.valsatec.article.ui.viewmodel.Article

interface IArticleContentUpdateListener {
    fun onArticleContentUpdated()

    fun onArticleContentUpdated(article: Article)

    fun onArticleContentUpdated(forceRefresh: Boolean, fetchOnly: Boolean)
}
