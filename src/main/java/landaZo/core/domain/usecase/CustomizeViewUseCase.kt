/*
 * Each function pairs one SDK view with a fixed CustomizableViewType constant and forwards it,
 * with the dark-mode flag, to LandaZoSdkManager.customizeView, returning whatever that returns.
 * The eight functions differ only in the constant; seven take a TextView and the footer one any
 * View. Only the say-control function picks its constant at run time.
 */
package landaZo.core.domain.usecase

import android.view.View
import android.widget.TextView
import javax.inject.Inject
import landaZo.common.customui.CustomizableViewType
import landaZo.core.LandaZoSdkManager

/**
 * Lets the host restyle the SDK's views through its CustomUIDelegate, one call per kind of view.
 */
class CustomizeViewUseCase @Inject constructor(
    private val sdkManager: LandaZoSdkManager
) {
    /**
     * isDarkModeEnabled passes through untouched; this class never reads it.
     */
    fun customizeNavigationTitleTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        sdkManager.customizeView(CustomizableViewType.NAVIGATION_TITLE_TEXT_VIEW, textView, isDarkModeEnabled)

    fun customizeCommunityGuidelinesTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        sdkManager.customizeView(CustomizableViewType.COMMUNITY_GUIDELINES_TEXT_VIEW, textView, isDarkModeEnabled)

    fun customizeReadOnlyTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        sdkManager.customizeView(CustomizableViewType.READ_ONLY_TEXT_VIEW, textView, isDarkModeEnabled)

    fun customizeEmptyStateReadOnlyTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        sdkManager.customizeView(CustomizableViewType.EMPTY_STATE_READ_ONLY_TEXT_VIEW, textView, isDarkModeEnabled)

    /**
     * isPreConversation picks the constant: true gives SAY_CONTROL_IN_PRE_CONVERSATION_TEXT_VIEW,
     * false SAY_CONTROL_IN_CONVERSATION_TEXT_VIEW, so the same control can be styled per
     * placement.
     */
    fun customizeSayControlTextView(textView: TextView, isDarkModeEnabled: Boolean, isPreConversation: Boolean) =
        sdkManager.customizeView(
            if (isPreConversation) {
                CustomizableViewType.SAY_CONTROL_IN_PRE_CONVERSATION_TEXT_VIEW
            } else {
                CustomizableViewType.SAY_CONTROL_IN_CONVERSATION_TEXT_VIEW
            },
            textView,
            isDarkModeEnabled
        )

    fun customizeCommunityQuestionTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        sdkManager.customizeView(CustomizableViewType.COMMUNITY_QUESTION_TEXT_VIEW, textView, isDarkModeEnabled)

    fun customizeLoginPromptTextView(textView: TextView, isDarkModeEnabled: Boolean) =
        sdkManager.customizeView(CustomizableViewType.LOGIN_PROMPT_TEXT_VIEW, textView, isDarkModeEnabled)

    /**
     * Typed as View, not TextView, so customizeView has to accept any View; the footer may hold no
     * text at all.
     */
    fun customizeConversationFooterView(view: View, isDarkModeEnabled: Boolean) =
        sdkManager.customizeView(CustomizableViewType.CONVERSATION_FOOTER_VIEW, view, isDarkModeEnabled)
}
