/*
 * Models article error events as a closed set of immutable data classes, so a `when` over
 * ArticleErrorEvent can cover every case without an else branch, and every field defaults to null
 * so callers fill in only what they know.
 */
package com.valsatec.article.ui.interfaces.events.model

import java.util.HashMap

sealed class ArticleErrorEvent : ArticleEvent() {
    data class LicenseError(
        val articleUuid: String? = null,
        val requestUrl: String? = null,
        val errorEventThrowable: ArticleErrorEventThrowable? = null
    ) : ArticleErrorEvent()

    /**
     * A null retryCount or isTimeOut means the value was not given, which is distinct from zero
     * retries or false.
     */
    data class ContentFetchError(
        val articleUuid: String? = null,
        val requestId: String? = null,
        val requestUrl: String? = null,
        val errorEventThrowable: ArticleErrorEventThrowable? = null,
        val errorAction: String? = null,
        val errorAssetType: String? = null,
        val errorType: String? = null,
        val retryCount: Int? = null,
        val isTimeOut: Boolean? = null
    ) : ArticleErrorEvent()

    /**
     * The additionalTrackingParams map is a mutable HashMap, and data-class equality compares its
     * entries.
     */
    data class BlankHtmlError(
        val articleUuid: String? = null,
        val articleUrl: String? = null,
        val requestId: String? = null,
        val errorEventThrowable: ArticleErrorEventThrowable? = null,
        val additionalTrackingParams: HashMap<String, String>? = null
    ) : ArticleErrorEvent()
}
