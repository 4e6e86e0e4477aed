package landaZo.core.view.rankview

import landaZo.core.domain.model.config.VoteType

/**
 * How the vote buttons of a comment look and which of them work.
 */
internal data class VotingData(
    val voteType: VoteType,
    val disableVoteDown: Boolean,
    val disableVoteUp: Boolean
)
