/*
 * Yields true only for a non-null labels config together with a flag that is exactly false; a null
 * flag gives false.
 */
package landaZo.core.presentation.flow.comment

import landaZo.core.domain.model.CommentLabelsConfig

internal object HideArticleDataCombiner :
    Function2<CommentLabelsConfig?, Boolean?, Boolean?> {
    override fun invoke(p1: CommentLabelsConfig?, p2: Boolean?): Boolean? {
        return p1 != null && p2 == false
    }
}
