package landaZo.core.domain.model

/**
 * One row of a user's posts on the profile screen: a comment, a reply to another user, or the
 * loading row shown while the next page comes.
 */
sealed class Post(
    val time: Long,
    val comment: String,
    val articleDescription: String,
    val articleImageUrl: String?
)

class PostComment(time: Long, comment: String, articleDescription: String, articleImageUrl: String?) :
    Post(time, comment, articleDescription, articleImageUrl)

class PostReply(
    time: Long,
    comment: String,
    articleDescription: String,
    articleImageUrl: String?,
    val replyToUserName: String
) : Post(time, comment, articleDescription, articleImageUrl)

class PostLoader private constructor() : Post(0, "", "", null) {
    companion object {
        fun newInstance() = PostLoader()
    }
}
