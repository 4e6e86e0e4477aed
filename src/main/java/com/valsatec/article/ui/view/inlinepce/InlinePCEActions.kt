package com.valsatec.article.ui.view.inlinepce

/**
 * What the inline privacy consent shows over the article: nothing, the blocking prompt or its
 * dismissal, or the error after a failed opt-in.
 */
enum class InlinePCEActions {
    NO_UI,
    SHOW_BLOCKING_UI,
    DISMISS_BLOCKING_UI,
    SHOW_ERROR_UI,
    SHOW_ERROR_TOAST
}
