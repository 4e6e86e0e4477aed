package landaZo.core.domain.viewmodels

import landaZo.core.domain.model.Comment

/**
 * One row of the comments list.
 */
interface CommentViewModeling {
    val comment: Comment
}
