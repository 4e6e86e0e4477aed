package com.valsatec.article.ui.slideshow.lightbox.core.interfaces

import com.valsatec.article.ui.slideshow.utils.PaginationHelperCallType
import com.valsatec.article.ui.viewmodel.ArticleImage
import com.valsatec.article.ui.viewmodel.SlideshowImages

/**
 * Receives what PaginationHelper fetched: a page of slideshow items, or the lead image of an
 * article opened by its image alone.
 */
interface IPaginationHelperListener {
    fun onDataFetched(
        paginationHelperCallType: PaginationHelperCallType,
        totalCountOfSlideshowItems: Int,
        numberOfSlideItemsFetched: Int,
        newList: MutableList<SlideshowImages.SlideshowItem>?
    )

    fun onImageDetailFetched(image: ArticleImage) {}
}
