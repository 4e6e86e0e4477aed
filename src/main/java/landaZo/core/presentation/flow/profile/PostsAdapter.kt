/*
 * RecyclerView adapter listing one user's comments and replies, with an optional loading row at
 * the end. Callers set the user name and image id, append pages with addPosts, and bracket each
 * load with showLoadingBar and hideLoadingBar. The single postLoader entry marks the loading row,
 * and getItemViewType picks the loader or post layout from each entry's type. Every post row shows
 * the same avatar and name.
 */
package landaZo.core.presentation.flow.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import landaZo.core.R
import landaZo.core.domain.model.Post
import landaZo.core.domain.model.PostComment
import landaZo.core.domain.model.PostLoader
import landaZo.core.domain.model.PostReply
import landaZo.core.inerfaces.LandaZoErrorHandler
import landaZo.core.utils.FormatHelper
import landaZo.core.utils.showArticleImage
import landaZo.core.utils.showAvatarImage
import landaZo.core.view.ResizableTextView

internal class PostsAdapter(private val errorHandler: LandaZoErrorHandler) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One marker entry per adapter; hideLoadingBar finds it with indexOf.
     */
    private var postLoader: PostLoader = PostLoader.newInstance()
    private var posts: ArrayList<Post> = ArrayList()
    /**
     * Read at bind time, so rows already bound keep old values until they are rebound.
     */
    private var userName: String = ""
    private var userImageId: String = ""

    fun setUserName(it: String) {
        userName = it
    }

    fun setUserImageId(it: String) {
        userImageId = it
    }

    /**
     * Appends after whatever is in the list, including a loader row that is still present, then
     * redraws every row.
     */
    fun addPosts(posts: List<Post>) {
        this.posts.addAll(posts)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than ITEM_COMMENT gets the loader layout.
        return if (viewType != ITEM_COMMENT) {
            LoaderViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.landazo_core_item_loader, parent, false)
            )
        } else {
            PostsViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.landazo_core_item_post, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val post: Post = posts[position]

        // Loader rows have nothing to bind.
        if (holder is PostsViewHolder) {
            holder.bind(post)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (posts[position] is PostLoader) {
            ITEM_LOADER
        } else {
            ITEM_COMMENT
        }
    }

    override fun getItemCount(): Int {
        return posts.size
    }

    /**
     * Appends the marker as the last row and notifies just that insertion; with 10 posts, for
     * example, the loader goes in at position 10.
     */
    fun showLoadingBar() {
        posts.add(postLoader)
        notifyItemInserted(posts.size - 1)
    }

    fun hideLoadingBar() {
        // A result of -1 means no loader is shown, which makes the call a no-op.
        val loaderPosition = posts.indexOf(postLoader)
        if (loaderPosition != -1) {
            posts.removeAt(loaderPosition)
            notifyItemRemoved(loaderPosition)
        }
    }

    inner class PostsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val formatHelper: FormatHelper =
            FormatHelper()
        /**
         * Line limit handed to setResizableText for each comment.
         */
        private val commentMaxLines: Int = 4

        fun bind(post: Post) {
            itemView.findViewById<TextView>(R.id.landazo_core_title).apply {
                text = buildPostTitle(post)
            }

            itemView.findViewById<TextView>(R.id.landazo_core_time).apply {
                text = formatHelper.timeFormat(itemView.context, post.time)
            }

            itemView.findViewById<ResizableTextView>(R.id.landazo_core_comment).apply {
                // The adapter's error handler is set on the comment view before its text.
                landaZoErrorHandler = errorHandler
                setResizableText(post.comment, commentMaxLines)
            }

            itemView.findViewById<TextView>(R.id.landazo_core_article_description).apply {
                text = post.articleDescription
            }

            // The avatar uses the adapter-wide userImageId, not a per-post value.
            showAvatarImage(
                itemView.context,
                userImageId,
                itemView.findViewById(R.id.landazo_core_user_image)
            )
            showArticleImage(
                itemView.context,
                post.articleImageUrl,
                itemView.findViewById(R.id.landazo_core_article_image)
            )
        }

        private fun buildPostTitle(post: Post): String {
            // A comment reads as posted by userName, and a reply also names the user replied to.
            // Any other Post kind gets an empty title.
            return when (post) {
                is PostComment -> {
                    itemView.context.getString(
                        R.string.landazo_core_posted,
                        userName
                    )
                }
                is PostReply -> {
                    itemView.context.getString(
                        R.string.landazo_core_replied_to,
                        userName,
                        post.replyToUserName
                    )
                }
                else -> ""
            }
        }
    }

    inner class LoaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        /**
         * View type values returned by getItemViewType and checked in onCreateViewHolder.
         */
        const val ITEM_COMMENT = 0
        const val ITEM_LOADER = 1
    }
}
