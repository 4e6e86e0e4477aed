package landaZo.core.data.cache.model

import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.model.Comment

/**
 * A user's action on one comment of the list, with its extra value (e.g. the URL clicked).
 */
data class CommentsAction(
    val commentsActionType: CommentsActionType,
    val comment: Comment,
    val payload: Any? = null
)
