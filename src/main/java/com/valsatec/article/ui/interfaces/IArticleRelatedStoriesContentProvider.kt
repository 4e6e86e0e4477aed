/*
 * Supplies an article's related stories through a suspending call, which RelatedStoriesViewModel
 * invokes before caching the list.
 */
package com.valsatec.article.ui.interfaces

import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.viewmodel.ArticleContent

interface IArticleRelatedStoriesContentProvider {
    /**
     * The default returns an empty list, which the view model caches as non-null.
     */
    suspend fun getRelatedStories(type: String? = null, uuid: String, listId: String? = null,
                                  ncpRequestConfig: NCPRequestConfig): List<ArticleContent> = listOf()
}
