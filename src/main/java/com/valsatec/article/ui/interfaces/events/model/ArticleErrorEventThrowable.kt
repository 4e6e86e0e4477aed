package com.valsatec.article.ui.interfaces.events.model

/**
 * The failure behind an article error event: the server's error code and message.
 */
data class ArticleErrorEventThrowable(
    val errorCode: Int? = null,
    val errorMessage: String? = null
) : Throwable(errorMessage)
