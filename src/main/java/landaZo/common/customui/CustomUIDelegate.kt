/*
 * Names the text views and the footer a host may restyle; customizeView gets the type, the view,
 * the dark-mode flag and the post id, so styling can differ by theme and post.
 */
package landaZo.common.customui

import android.view.View

enum class CustomizableViewType {
    NAVIGATION_TITLE_TEXT_VIEW,
    COMMUNITY_GUIDELINES_TEXT_VIEW,
    READ_ONLY_TEXT_VIEW,
    EMPTY_STATE_READ_ONLY_TEXT_VIEW,
    SAY_CONTROL_IN_PRE_CONVERSATION_TEXT_VIEW,
    SAY_CONTROL_IN_CONVERSATION_TEXT_VIEW,
    COMMUNITY_QUESTION_TEXT_VIEW,
    LOGIN_PROMPT_TEXT_VIEW,
    CONVERSATION_FOOTER_VIEW
}

/**
 * Lets the host restyle the comments SDK's text views.
 */
interface CustomUIDelegate {
    fun customizeView(viewType: CustomizableViewType, view: View, isDarkModeEnabled: Boolean, postId: String)
}
