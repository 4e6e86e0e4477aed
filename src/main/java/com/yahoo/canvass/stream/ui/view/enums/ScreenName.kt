package com.yahoo.canvass.stream.ui.view.enums

/**
 * The screen that shows the stream: it picks the toolbar, the view types and the options offered.
 */
enum class ScreenName {
    COMMENTS,
    REPLIES,
    DEEPLINK,
    REPLY_DEEPLINK,
    USER_PROFILE,
    TRENDING_TAG_COMMENTS
}
