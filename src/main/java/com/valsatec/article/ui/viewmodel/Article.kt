/*
 * The result of an article request: its content, or an error code and message, plus the requested
 * id.
 */
package com.valsatec.article.ui.viewmodel

data class Article(
    val articleContent: ArticleContent? = null,
    val requestedId: String? = null,
    val errorCode: Int? = null,
    val errorMessage: String? = null
)
