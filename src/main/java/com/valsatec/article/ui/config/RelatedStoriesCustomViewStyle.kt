package com.valsatec.article.ui.config

/**
 * The colours of the related stories view that the host may set.
 */
enum class RelatedStoriesCustomViewStyle {
    VIEW_BACKGROUND_COLOR,
    VIEW_HEADER_ICON_COLOR
}
