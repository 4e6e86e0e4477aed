package com.valsatec.article.ui.enums

enum class ImageType {
    STORY_IMAGE,
    CAROUSEL_IMAGE,
    LEADING_COMPONENT_IMAGE,
    RECIRCULATION_STORY_IMAGE,
    PUBLISHER_LOGO,
    AUTHOR_IMAGE
}
