package com.valsatec.article.ui.interfaces.events.listeners

import com.valsatec.article.ui.interfaces.events.model.ArticleErrorEvent
import com.valsatec.article.ui.interfaces.events.model.ArticleEvent

/**
 * Told of article loads, reloads and errors.
 */
interface IArticleEventListener {
    fun onArticleContentFetched(event: ArticleEvent.ArticleContentFetchEvent)

    fun onReloadClicked(event: ArticleEvent.ReloadEvent)

    fun onLicenseError(event: ArticleErrorEvent.LicenseError)

    fun onContentFetchError(event: ArticleErrorEvent.ContentFetchError)

    fun onBlankHtmlError(event: ArticleErrorEvent.BlankHtmlError)
}
