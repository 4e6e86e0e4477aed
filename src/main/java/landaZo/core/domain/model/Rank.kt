package landaZo.core.domain.model

import java.io.Serializable

/**
 * Votes of a comment; rankedByCurrentUser is 1 for a like, -1 for a dislike, 0 for none.
 */
data class Rank(
    var ranksUp: Int = 0,
    var ranksDown: Int = 0,
    var rankedByCurrentUser: Int = 0
) : Serializable
