/*
 * Receives the new dislike toggle, refreshes the holder's dislike display, then writes the
 * matching LikeState value into the comment's rank.
 */
package landaZo.core.presentation.flow.conversation

import landaZo.core.domain.appenum.LikeState
import landaZo.core.domain.model.Comment

internal class SetupRankDislikeState(
    private val holder: ConversationAdapter.BaseViewHolder,
    private val comment: Comment
) : (Boolean) -> Unit {
    override fun invoke(isDisliked: Boolean) {
        // This runs before rankedByCurrentUser changes, so updateDislikeRank still sees the
        // previous state; if rank is null the write below is skipped.
        holder.updateDislikeRank(holder.view, comment)
        comment.rank?.rankedByCurrentUser =
            (if (isDisliked) LikeState.DISLIKE else LikeState.NONE).state
    }
}
