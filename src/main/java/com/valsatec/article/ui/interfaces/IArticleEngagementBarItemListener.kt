package com.valsatec.article.ui.interfaces

import com.valsatec.article.ui.viewmodel.ArticleContent

interface IArticleEngagementBarItemListener {
    fun enableItem(itemId: String, content: ArticleContent): Boolean
}
