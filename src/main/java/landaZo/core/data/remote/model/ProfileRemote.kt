/*
 * Maps the service's profile and post data to domain types. ProfileRemote.toProfile gives a
 * Profile, PostRemote.toPost chooses a reply or a comment, and PostsRemote.toPostsPage converts a
 * whole page by mapping each post. Missing text fields become empty strings only where the domain
 * type is built.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.Post
import landaZo.core.domain.model.PostComment
import landaZo.core.domain.model.PostReply
import landaZo.core.domain.model.PostsPage
import landaZo.core.domain.model.Profile

/**
 * A user's profile, posts and follow state as the comments service sends them.
 */
data class ProfileRemote(
    @SerializedName("id")
    val id: String,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("image_id")
    val imageId: String? = null,
    @SerializedName("online")
    val online: Boolean = false,
    @SerializedName("badge_title")
    val badgeTitle: String? = null,
    @SerializedName("posts_count")
    val postsCount: Int = 0,
    @SerializedName("likes_count")
    val likesCount: Int = 0,
    @SerializedName("following")
    val following: Boolean = false,
    @SerializedName("private")
    val privateProfile: Boolean = false,
    @SerializedName("custom_message")
    val customMessage: String? = null
) {
    /**
     * A null display name becomes an empty string. The other fields pass positionally in
     * constructor order, so a reorder of Profile's parameters must be mirrored here.
     */
    fun toProfile() = Profile(
        id, displayName.orEmpty(), imageId, online, badgeTitle, postsCount, likesCount, following,
        privateProfile, customMessage
    )
}

/**
 * One post in a user's profile feed. replyToUserName alone decides its domain kind in toPost.
 */
data class PostRemote(
    @SerializedName("written_at")
    val writtenAt: Long,
    @SerializedName("text")
    val text: String,
    @SerializedName("article_title")
    val articleTitle: String? = null,
    @SerializedName("article_image_url")
    val articleImageUrl: String? = null,
    @SerializedName("reply_to_user_name")
    val replyToUserName: String? = null
) {
    /**
     * A non-null replyToUserName makes a PostReply naming that user, otherwise a PostComment. For
     * example, "x" gives PostReply(..., "x") and null gives PostComment. Either way a null article
     * title becomes an empty string.
     */
    fun toPost(): Post = replyToUserName?.let {
        PostReply(writtenAt, text, articleTitle.orEmpty(), articleImageUrl, it)
    } ?: PostComment(writtenAt, text, articleTitle.orEmpty(), articleImageUrl)
}

data class PostsRemote(
    @SerializedName("posts")
    val posts: List<PostRemote> = emptyList(),
    @SerializedName("offset")
    val offset: Int = 0,
    @SerializedName("has_next")
    val hasNext: Boolean = false
) {
    /**
     * Posts are converted in order. offset and hasNext pass unchanged, so paging follows the
     * service's values.
     */
    fun toPostsPage() = PostsPage(posts.map { it.toPost() }, offset, hasNext)
}
