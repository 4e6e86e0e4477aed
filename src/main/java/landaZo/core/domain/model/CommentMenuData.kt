package landaZo.core.domain.model

/**
 * What the long-press menu of a comment may offer the current user.
 */
data class CommentMenuData(
    val comment: Comment,
    val isOwner: Boolean,
    val isShareable: Boolean,
    val isMuteable: Boolean
)
