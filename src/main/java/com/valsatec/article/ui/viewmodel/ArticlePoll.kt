/*
 * Wraps a poll id, empty by default, read through getId().
 */
package com.valsatec.article.ui.viewmodel

data class ArticlePoll (
    private val id: String = "",
) {
    fun getId() : String {
        return id
    }
}
