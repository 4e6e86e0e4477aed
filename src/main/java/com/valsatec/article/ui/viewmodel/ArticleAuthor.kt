/*
 * Author details for an article; every field is optional.
 */
package com.valsatec.article.ui.viewmodel

data class ArticleAuthor(
    val name: String? = null,
    val byline: String? = null,
    val image: ArticleImage? = null,
    val description: String? = null
)
