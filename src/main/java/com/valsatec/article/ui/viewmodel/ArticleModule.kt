/*
 * Wraps a module id. The internal Builder collects the id, and build() refuses an id that was
 * never set or is blank.
 */
package com.valsatec.article.ui.viewmodel

data class ArticleModule(val id: String) {
    internal class Builder {
        private var id: String? = null

        fun id(id: String) = apply {
            this.id = id
        }

        fun build(): ArticleModule {
            // Throws both when id() was never called and when it got only whitespace, such as "
            // ".
            if (id == null || id!!.isBlank()) throw IllegalArgumentException("id must be set!")

            return ArticleModule(id!!)
        }
    }
}
