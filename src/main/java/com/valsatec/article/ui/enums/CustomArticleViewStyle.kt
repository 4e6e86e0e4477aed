package com.valsatec.article.ui.enums

enum class CustomArticleViewStyle {
    ARTICLE_VIEW_BACKGROUND_COLOR
}
