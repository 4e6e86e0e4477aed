/*
 * Holds one slideshow page as immutable data; its defaults give an empty page with a total of
 * zero. A Builder gathers the same two fields through chained setters before build.
 */
package com.valsatec.article.ui.viewmodel

/**
 * One page of a slideshow: its items and the total count of slides the story holds.
 */
data class SlideshowImages(
    val slideshowItems: List<SlideshowItem> = emptyList(),
    val totalCount: Int = 0
) {
    /**
     * Every field is optional, and a missing image defaults to an empty ArticleImage rather than
     * null.
     */
    data class SlideshowItem(
        val id: String? = null,
        val contentType: String? = null,
        val caption: String? = null,
        val headline: String? = null,
        val slideshowItemImage: ArticleImage = ArticleImage()
    )

    class Builder {
        private var slideshowItems: List<SlideshowItem> = emptyList()
        private var totalCount: Int = 0

        fun slideshowItems(slideshowItems: List<SlideshowItem>) = apply { this.slideshowItems = slideshowItems }

        /**
         * totalCount is never checked against the size of slideshowItems.
         */
        fun totalCount(totalCount: Int) = apply { this.totalCount = totalCount }

        fun build() = SlideshowImages(slideshowItems, totalCount)
    }
}
