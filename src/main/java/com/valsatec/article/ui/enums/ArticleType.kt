package com.valsatec.article.ui.enums

enum class ArticleType {
    STORY,
    VIDEO,
    SLIDE_SHOW,
    WEBPAGE,
    OFFNET
}
