/*
 * Lists the four rank actions a comment can receive, plain or toggled.
 */
package landaZo.core.domain.usecase

enum class RankOperation {
    RANK_LIKE,
    RANK_LIKE_TOGGLE,
    RANK_DISLIKE,
    RANK_DISLIKE_TOGGLE
}
