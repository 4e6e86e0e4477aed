/*
 * Holds an in-view article's uuid, url and title, all nullable.
 */
package com.valsatec.article.ui.mweb

/**
 * Wrapper class for the data of an in-view article; only a non-blank uuid is required
 * for it to be valid.
 */
data class ArticleMwebInViewArticle(
    val uuid: String? = null,
    val url: String? = null,
    val title: String? = null
) {
    /**
     * Whitespace such as "  " counts as blank, so it fails.
     */
    val isValid: Boolean
        get() = !uuid.isNullOrBlank()
}
