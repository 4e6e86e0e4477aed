package landaZo.core.domain.appenum

enum class LikeState {
    LIKE,
    DISLIKE,
    NONE
}
