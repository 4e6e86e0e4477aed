/*
 * Immutable image description for an article. Every field has a default, so an instance built with
 * no arguments has null URLs, zero sizes, an empty caption and no resolutions.
 */
package com.valsatec.article.ui.viewmodel

data class ArticleImage(val originalUrl: String? = null,
                        val squareUrl: String? = null,
                        val url: String? = null,
                        val imageCaption: String = "",
                        val imageHeight: Int = 0,
                        val imageWidth: Int = 0,
                        val squareSide: Int = 0,
                        val resolutions: List<Resolution> = listOf<Resolution>()) {
    /**
     * One alternate rendition of the image, named by its tag, with its own URL and size.
     */
    data class Resolution(val height: Int = 0,
                          val tag: String = "",
                          val url: String = "",
                          val width: Int = 0)
}
