package landaZo.core.domain.appenum

/**
 * A user's rank of a comment, as the service stores it in rankedByCurrentUser.
 */
enum class LikeState(val state: Int) {
    LIKE(1),
    DISLIKE(-1),
    NONE(0)
}
