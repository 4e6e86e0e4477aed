/*
 * Backs a RecyclerView of comments. Callers push the list and display settings through the add,
 * update and setup methods, and each stores its value and rebinds all rows. A row's type comes
 * from its comment's deleted, muted and reported flags: a full comment row or a short
 * removed-comment notice. Both kinds are indented by reply depth and carry a replies show/hide
 * control. Full rows send taps upward as `CommentsAction`s through `commentActionCallback`, or
 * pass them to the Bind and Setup helpers built around the holder; `TextContentDecorator` handles
 * collapsing the text and its first link.
 */
package landaZo.core.presentation.flow.conversation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.domain.appenum.CommentStatus
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.appenum.LikeState
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentLabelConfig
import landaZo.core.domain.model.CommentLabels
import landaZo.core.domain.model.Content
import landaZo.core.domain.model.TranslationTextOverrides
import landaZo.core.domain.viewmodels.CommentViewModeling
import landaZo.core.presentation.base.BaseConversationViewModel
import landaZo.core.utils.RepliesIndentHelper
import landaZo.core.view.ShowHideRepliesController
import landaZo.core.view.rankview.VotingData

/**
 * The rows of a conversation: each comment with its author, text, votes and replies controls, and
 * a short notice in place of a removed comment. Taps go out as comment actions.
 */
internal class ConversationAdapter(
    commentActionProvider: (CommentsAction) -> Unit,
    private val repliesIndentHelper: RepliesIndentHelper,
    private val themeParams: LandaZoThemeParams,
    logoClickListener: () -> Unit,
    preConversationViewModel: BaseConversationViewModel? = null,
    private val commentLabelConfiguration: (CommentLabels) -> CommentLabelConfig?,
    translationTextOverridesProvider: () -> Map<TranslationTextOverrides, String>?,
    adsRowsBinderListener: (View, Int) -> Unit,
    private val votingDataListener: () -> VotingData,
    disableOnlineDotProvider: () -> Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public, so code holding the adapter, such as a holder's `adapter` property, can send the
     * same actions as the rows.
     */
    val commentActionCallback: (CommentsAction) -> Unit = commentActionProvider

    /**
     * Every setter below replaces one of these values and calls `notifyDataSetChanged`, so each
     * call rebinds every visible row, however little changed.
     */
    private var commentVMs: List<CommentViewModeling> = emptyList()
    private var currentUserId: String? = null
    private var brandColor: Int = DEFAULT_BRAND_COLOR
    private var publisherName: String? = null
    private var isReadOnly = false

    /**
     * Despite the name, it replaces the current list rather than appending to it, exactly as
     * `addCommentVMs` does.
     */
    fun addCommentVMsForPreConversation(commentVMs: List<CommentViewModeling>) {
        addCommentVMs(commentVMs)
    }

    /**
     * The given list is stored as is. `getItemCount` and every bind read from it by position, so
     * it must keep its size until the next call here.
     */
    fun addCommentVMs(commentVMs: List<CommentViewModeling>) {
        this.commentVMs = commentVMs
        notifyDataSetChanged()
    }

    fun updateCurrentUserId(userId: String) {
        currentUserId = userId
        notifyDataSetChanged()
    }

    fun addBrandColor(brandColor: Int) {
        this.brandColor = brandColor
        notifyDataSetChanged()
    }

    fun addPublisherName(publisherName: String) {
        this.publisherName = publisherName
        notifyDataSetChanged()
    }

    fun setupReadOnly(isReadOnly: Boolean) {
        this.isReadOnly = isReadOnly
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = commentVMs.size

    /**
     * Any one flag is enough for the removed row. For example, a comment both deleted and muted is
     * `VIEW_TYPE_REMOVED`, and only a comment with none of the three flags gets the full row.
     */
    override fun getItemViewType(position: Int): Int {
        val comment = commentVMs[position].comment
        return if (comment.deleted || comment.isMuted || comment.isReported) VIEW_TYPE_REMOVED else VIEW_TYPE_COMMENT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_REMOVED) {
            BaseRemovedViewHolder(inflater.inflate(R.layout.landazo_core_item_removed_comment, parent, false))
        } else {
            BaseViewHolder(inflater.inflate(R.layout.landazo_core_item_comment, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val comment = commentVMs[position].comment
        // Set on every bind, because a recycled holder may last have shown a reply at another
        // depth. The start padding is the helper's value for `comment.depth`, and top, end and
        // bottom are set to 0.
        holder.itemView.setPaddingRelative(repliesIndentHelper.indentFor(comment.depth), 0, 0, 0)
        when (holder) {
            is BaseViewHolder -> holder.bind(comment)
            is BaseRemovedViewHolder -> holder.bind(comment)
        }
    }

    inner class BaseViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val adapter: ConversationAdapter get() = this@ConversationAdapter

        fun bind(comment: Comment) {
            // Display name first, then user name, then empty text when the comment has no user.
            view.findViewById<TextView>(R.id.landazo_core_comment_user_name).text =
                comment.commentUser?.displayName ?: comment.commentUser?.userName.orEmpty()
            view.findViewById<TextView>(R.id.landazo_core_comment_label).apply {
                // The label shows only when the comment has labels and the configuration maps them
                // to a config; otherwise the view is hidden.
                val label = comment.labels?.let(commentLabelConfiguration)
                text = label?.text.orEmpty()
                visibility = if (label == null) View.GONE else View.VISIBLE
            }
            val textView = view.findViewById<TextView>(R.id.landazo_core_comment_text)
            // Only the first content item that has text is shown. A comment with no such item gets
            // empty text and no decorator.
            val textContent = comment.content.firstOrNull { it.text != null }
            textView.text = textContent?.text.orEmpty()
            // Cleared on every bind, because a recycled text view keeps the listeners of the
            // comment it showed before. The decorator then sets the click again, and the long
            // click only when the text has a link.
            textView.setOnLongClickListener(null)
            textView.isLongClickable = false
            textView.setOnClickListener(null)
            textView.isClickable = false
            textContent?.let { TextContentDecorator(textView, it, comment) }
            view.findViewById<TextView>(R.id.landazo_core_comment_status).apply {
                // Rejected wins over pending. For example, status `REJECT` or an auto-rejected
                // comment shows the rejected text, and `PENDING` or `REQUIRE_APPROVAL` shows the
                // pending text. Any other status hides the view, and a tap opens the info that
                // matches.
                val isRejected = comment.status == CommentStatus.REJECT || comment.isAutoRejected
                val isPending = comment.status == CommentStatus.PENDING || comment.status == CommentStatus.REQUIRE_APPROVAL
                visibility = if (isRejected || isPending) View.VISIBLE else View.GONE
                setText(if (isRejected) R.string.landazo_core_comment_rejected else R.string.landazo_core_comment_pending)
                setOnClickListener {
                    if (isRejected) BindCommentShowRejectedInfo(this@BaseViewHolder, comment).invoke()
                    else BindCommentShowPendingInfo(this@BaseViewHolder, comment).invoke()
                }
            }
            updateLikeRank(view, comment)
            updateDislikeRank(view, comment)
            view.findViewById<TextView>(R.id.landazo_core_comment_like).setOnClickListener {
                // True unless the current user's rank already equals `LIKE`'s state. This value,
                // worked out before the callback runs, goes to `SetupRankLikeState`; a comment
                // with no rank gives true.
                val isLiked = comment.rank?.rankedByCurrentUser != LikeState.LIKE.state
                commentActionCallback(CommentsAction(CommentsActionType.RANK_LIKE, comment))
                SetupRankLikeState(this, comment).invoke(isLiked)
            }
            view.findViewById<TextView>(R.id.landazo_core_comment_dislike).apply {
                // `votingDataListener` is called on each bind, so a change in voting data shows up
                // at the next rebind.
                visibility = if (votingDataListener().disableVoteDown) View.GONE else View.VISIBLE
                setOnClickListener {
                    val isDisliked = comment.rank?.rankedByCurrentUser != LikeState.DISLIKE.state
                    commentActionCallback(CommentsAction(CommentsActionType.RANK_DISLIKE, comment))
                    SetupRankDislikeState(this@BaseViewHolder, comment).invoke(isDisliked)
                }
            }
            view.findViewById<TextView>(R.id.landazo_core_comment_reply).apply {
                // Read-only mode hides only the reply button; voting, the menu and the row taps
                // stay wired.
                visibility = if (isReadOnly) View.GONE else View.VISIBLE
                setOnClickListener { commentActionCallback(CommentsAction(CommentsActionType.REPLY, comment)) }
            }
            view.findViewById<View>(R.id.landazo_core_comment_menu).setOnClickListener {
                BindCommentCallModerationMenu(this, comment).invoke()
            }
            // A tap on the row navigates to the comment and a long press copies its text.
            // Returning true consumes the long press, so no click follows it.
            view.setOnClickListener { commentActionCallback(CommentsAction(CommentsActionType.NAVIGATE_TO_COMMENT, comment)) }
            view.setOnLongClickListener {
                commentActionCallback(CommentsAction(CommentsActionType.COPY_MESSAGE_TEXT, comment))
                true
            }
            // A new controller is built on each bind for this view, with `false` and the current
            // `brandColor`, the same as for removed rows.
            ShowHideRepliesController(
                view.findViewById(R.id.landazo_core_show_hide_replies),
                comment,
                false,
                brandColor,
                BindCommentShowMoreReplies(this, comment),
                BindCommentHideReplies(this, comment),
                BindCommentShowHiddenReplies(this, comment)
            )
            // Runs last, once every view of the row has been set.
            SetupNewCommentsAnimationMarkAsViewed(this, comment).invoke()
        }

        /**
         * Also usable alone to refresh only the like count and selected state. A comment without
         * rank shows 0, not selected.
         */
        fun updateLikeRank(view: View, comment: Comment) {
            view.findViewById<TextView>(R.id.landazo_core_comment_like).apply {
                text = (comment.rank?.ranksUp ?: 0).toString()
                isSelected = comment.rank?.rankedByCurrentUser == LikeState.LIKE.state
            }
        }

        /**
         * Same as the like side for dislikes: 0 and not selected when the comment has no rank.
         */
        fun updateDislikeRank(view: View, comment: Comment) {
            view.findViewById<TextView>(R.id.landazo_core_comment_dislike).apply {
                text = (comment.rank?.ranksDown ?: 0).toString()
                isSelected = comment.rank?.rankedByCurrentUser == LikeState.DISLIKE.state
            }
        }
    }

    /**
     * Carries only the notice and the replies control, so the replies under a removed comment can
     * still be shown or hidden.
     */
    inner class BaseRemovedViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val adapter: ConversationAdapter get() = this@ConversationAdapter

        fun bind(comment: Comment) {
            // Checked in order deleted, muted, then reported. For example, a comment that is both
            // muted and reported reads as muted.
            view.findViewById<TextView>(R.id.landazo_core_removed_comment_text).setText(
                when {
                    comment.deleted -> R.string.landazo_core_comment_deleted
                    comment.isMuted -> R.string.landazo_core_comment_muted
                    else -> R.string.landazo_core_comment_reported
                }
            )
            ShowHideRepliesController(
                view.findViewById(R.id.landazo_core_show_hide_replies),
                comment,
                false,
                brandColor,
                BindRemovedCommentShowMoreReplies(this, comment),
                BindRemovedCommentHideReplies(this, comment),
                BindRemovedCommentShowHiddenReplies(this, comment)
            )
        }
    }

    /**
     * The text of a comment: a tap on it opens or closes a long text, a tap on a link in it opens
     * the link.
     */
    inner class TextContentDecorator(textView: TextView, content: Content, comment: Comment) {
        val adapter: ConversationAdapter get() = this@ConversationAdapter

        /**
         * All wiring happens here. `bind` keeps no reference to the decorator; only the listeners
         * and helpers it installs refer to it.
         */
        init {
            val readToggle = SetupTextContentReadToggle(this, content, comment)
            val clickOnUrl = SetupTextContentClickOnUrl(this, content, comment)
            // The text starts collapsed at `COLLAPSED_LINES` on each bind, even if the recycled
            // view was expanded before.
            textView.maxLines = COLLAPSED_LINES
            textView.setOnClickListener {
                // Expansion is read back from `maxLines`, where `Int.MAX_VALUE` means expanded. On
                // a first tap `maxLines` is 6, so `isExpanded` is false, the text opens, and
                // `readToggle` gets false, the state before the tap.
                val isExpanded = textView.maxLines == Int.MAX_VALUE
                textView.maxLines = if (isExpanded) COLLAPSED_LINES else Int.MAX_VALUE
                readToggle.invoke(isExpanded)
            }
            content.text?.let { text -> URL_PATTERN.find(text)?.value }?.let { url ->
                textView.setOnLongClickListener {
                    clickOnUrl.invoke(url)
                    true
                }
            }
        }
    }

    /**
     * `onCreateViewHolder` tests only for `VIEW_TYPE_REMOVED`, so any other view type value builds
     * a full comment row.
     */
    companion object {
        private const val VIEW_TYPE_COMMENT = 0
        private const val VIEW_TYPE_REMOVED = 1
        private const val COLLAPSED_LINES = 6
        private const val DEFAULT_BRAND_COLOR = 0xFF1F6FEB.toInt()
        private val URL_PATTERN = Regex("https?://\\S+")
    }
}
