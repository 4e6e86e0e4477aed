package com.valsatec.article.ui.enums

enum class ActionType {
    AUTHOR_CLICK,
    PUBLISHER_CLICK,
    COMMENTS_CLICK,
    SHARE_CLICK,
    Expand,
    Collapse
}
