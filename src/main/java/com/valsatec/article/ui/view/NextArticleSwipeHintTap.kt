/*
 * Function object handed to the next-article banner; each call forwards the next article's id,
 * title, type and tracking params unchanged to ArticleTrackingUtils.logArticleSwipeHintTap.
 */
package com.valsatec.article.ui.view

import com.valsatec.article.ui.tracking.ArticleTrackingUtils

internal class NextArticleSwipeHintTap : (String, String, String, Map<String, Any>?) -> Unit {
    override fun invoke(
        nextArticleUuid: String,
        nextArticleTitle: String,
        type: String,
        additionalTrackingParams: Map<String, Any>?
    ) {
        ArticleTrackingUtils.logArticleSwipeHintTap(nextArticleUuid, nextArticleTitle, type, additionalTrackingParams)
    }
}
