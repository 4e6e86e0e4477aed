package com.valsatec.article.ui.enums

enum class VideoExperienceType {
    INLINE,
    LIGHT_BOX,
    CUSTOM
}
