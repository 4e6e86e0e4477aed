/*
 * Holds an article request's result: fetched items, upstream errors, the requested ID, and an
 * optional error code and message.
 */
package com.valsatec.article.core.datamodel

/**
 * A bare ArticleResponse() has empty lists and null scalars.
 */
data class ArticleResponse(val articleContentList: List<NCPItem> = listOf(),
                           val errors: List<NCPError> = listOf(),
                           // Article request ID
                           val requestedId: String? = null,
                           // POJO error code
                           val errorCode: Int? = null,
                           // POJO error message
                           val errorMessage: String? = null
)
