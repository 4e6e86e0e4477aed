/*
 * Conversation settings read by Gson from snake_case JSON keys. Every flag except
 * community_guidelines_enabled defaults to false, while the guidelines fields are nullable and
 * default to null. translationTextOverrides nests two maps: an outer string key, then one
 * replacement text per TranslationTextOverrides entry.
 */
package landaZo.core.domain.model.config

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.CommunityGuidelinesTitle
import landaZo.core.domain.model.TranslationTextOverrides

internal data class ConversationConfig(
    @SerializedName("community_guidelines_enabled")
    val communityGuidelinesEnabled: Boolean? = null,
    @SerializedName("community_guidelines_title")
    val communityGuidelinesTitle: CommunityGuidelinesTitle? = null,
    @SerializedName("disable_image_upload_button")
    val disableImageUploadButton: Boolean = false,
    @SerializedName("disable_online_dot_indicator")
    val disableOnlineDotIndicator: Boolean = false,
    @SerializedName("disable_share_comment")
    val disableShareComment: Boolean = false,
    @SerializedName("disable_vote_down")
    val disableVoteDown: Boolean = false,
    @SerializedName("disable_vote_up")
    val disableVoteUp: Boolean = false,
    @SerializedName("show_comment_edit_option")
    val showCommentEditOption: Boolean = false,
    @SerializedName("translation_text_overrides")
    val translationTextOverrides: Map<String, Map<TranslationTextOverrides, String>>? = null
)
