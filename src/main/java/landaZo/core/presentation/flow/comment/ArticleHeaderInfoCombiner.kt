/*
 * Passes the reply comment info through only when the Boolean flag is exactly true; a false or
 * null flag yields null.
 */
package landaZo.core.presentation.flow.comment

import landaZo.core.data.remote.model.CreateCommentInfo

internal object ArticleHeaderInfoCombiner :
    Function2<CreateCommentInfo?, Boolean?, CreateCommentInfo?> {
    override fun invoke(p1: CreateCommentInfo?, p2: Boolean?): CreateCommentInfo? {
        return if (p2 == true) p1 else null
    }
}
