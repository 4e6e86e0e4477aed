package com.valsatec.article.ui.slideshow.utils

/**
 * Whether a slideshow fetch loads the first page or the next page of slides.
 */
enum class PaginationHelperCallType {
    ORIGINAL_CALL,
    PAGINATION_CALL
}
