package landaZo.core.domain.model

import landaZo.core.data.remote.model.OWConversationSortOption

/**
 * One conversation as kept locally: its root comment ids in list order and every loaded comment by
 * id.
 */
data class Conversation(
    val conversationId: String? = null,
    val commentsIds: List<String> = emptyList(),
    val commentsMapper: Map<String, Comment> = emptyMap(),
    val sortBy: OWConversationSortOption = OWConversationSortOption.BEST,
    val messagesCount: Int = 0,
    val hasNext: Boolean = false,
    val offset: Int = 0,
    val readOnly: Boolean = false,
    val communityQuestion: String? = null,
    val extractData: ExtractData? = null
) {
    val comments: List<Comment>
        get() = commentsIds.mapNotNull { commentsMapper[it] }
}
