package landaZo.core.domain.model

/**
 * A user's public profile as the profile screen shows it.
 */
data class Profile(
    val id: String,
    val displayName: String,
    val imageId: String?,
    val online: Boolean,
    val badgeTitle: String?,
    val postsCount: Int,
    val likesCount: Int,
    val following: Boolean,
    val privateProfile: Boolean,
    val customMessage: String?
)

/**
 * One page of a user's posts and the offset of the next page, when there is one.
 */
data class PostsPage(
    val posts: List<Post>,
    val nextOffset: Int,
    val hasNext: Boolean
)
