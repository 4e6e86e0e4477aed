/*
 * Identifies an article's audio by a required id.
 */
package com.valsatec.article.ui.viewmodel

data class ArticleAudio(
    val id: String
)
