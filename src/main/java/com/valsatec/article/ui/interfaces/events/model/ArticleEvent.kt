/*
 * A sealed hierarchy of article events: an error wrapper, a reload request and a fetched-content
 * delivery, so `when` over them can be exhaustive.
 */
package com.valsatec.article.ui.interfaces.events.model

import com.valsatec.article.ui.viewmodel.ArticleContent
import java.util.HashMap

sealed class ArticleEvent {

    data class ErrorEvent(val articleErrorEvent: ArticleErrorEvent) : ArticleEvent()

    /**
     * Every field defaults to null, so a reload may omit the UUID, URL or tracking map.
     */
    data class ReloadEvent(val articleUuid: String? = null, val articleUrl: String? = null,
                           val additionalTrackingParams: HashMap<String, String>? = null) : ArticleEvent()

    data class ArticleContentFetchEvent(val articleContent: ArticleContent? = null) : ArticleEvent()
}
