/*
 * Binds one comment message into a RecyclerView row: the author header, the body text with a
 * four-line collapse and an expand toggle, the vote and reply footer, a typing indicator, user
 * label chips and a view-all-replies link. bind must run first, because it sets the message that
 * every later helper and click listener reads. Subclasses then call the protected update helpers
 * and setupEventListeners. Vote taps change the local message counts and redraw the footer right
 * away, then log an analytics event and hand the action to the ActionIconsClickedListener.
 * bindDiff applies partial updates from the adapter without a full rebind. The expand state is
 * kept per message in ExpandedStateStore, so a recycled holder restores it.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig
import com.yahoo.canvass.stream.data.entity.label.MessageUserLabel
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ReactionStats
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence
import com.yahoo.canvass.stream.data.entity.user.CanvassUser
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.CanvassShareDetails
import com.yahoo.canvass.stream.store.ExpandedStateStore
import com.yahoo.canvass.stream.store.PostedMessageStore
import com.yahoo.canvass.stream.ui.view.adapter.MessageUserLabelsAdapter
import com.yahoo.canvass.stream.ui.view.decoration.HorizontalSpaceItemDecoration
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.layout.CommentLayout
import com.yahoo.canvass.stream.ui.view.listener.ActionIconsClickedListener
import com.yahoo.canvass.stream.ui.view.listener.DebouncedOnClickListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.IntegerUtils
import com.yahoo.canvass.stream.utils.IntentUtils
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.TimeFormatUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.glide.GlideWrapperImpl
import com.yahoo.canvass.stream.utils.toInt
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils

/**
 * Views declared nullable may be absent from a subclass layout, because findViewById returns null
 * for an id the layout lacks, so each helper checks them with ?. or returns early. createdTime,
 * authorImage and authorName are non-null, so every layout must contain them.
 */
abstract class MessageViewHolder(
    val containerView: View,
    requestManager: RequestManager
) : RecyclerView.ViewHolder(containerView) {

    /**
     * Set by bind and again by updateCommentsHeaderView. The click listeners, shouldAnimate and
     * the tracking methods read it, so using any of them before bind throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var message: Message
    /**
     * Adapter position recorded by setupEventListeners for the read-more and message-tap
     * analytics. It stays 0 until setupEventListeners runs.
     */
    protected var messagePosition: Int = 0
    /**
     * Comes from the bind data, and bindDiff replaces it when a presence payload arrives.
     */
    protected var messagePresence: MessagePresence? = null

    /**
     * Passed to GlideWrapperImpl for the avatar and typing-indicator loads.
     */
    protected var requestManager = requestManager

    protected var commentTitle: TextView? = containerView.findViewById(R.id.comment_title)
    protected val createdTime: TextView = containerView.findViewById(R.id.created_time)

    protected val authorImage: ImageView = containerView.findViewById(R.id.author_image)
    protected val authorName: TextView = containerView.findViewById(R.id.author_name)
    protected val moreOptions: View? = containerView.findViewById(R.id.more_options)
    protected val commentsShare: View? = containerView.findViewById(R.id.comments_share)
    protected val commentUserLabelsRecyclerView: RecyclerView? = containerView.findViewById(R.id.comment_user_labels_recycler_view)

    protected val replyIcon: TextView? = containerView.findViewById(R.id.reply_icon)
    protected val thumbsUpCount: TextView? = containerView.findViewById(R.id.thumbs_up_count)
    protected val thumbsDownCount: TextView? = containerView.findViewById(R.id.thumbs_down_count)

    protected val typingIndicatorLoaderGif: ImageView? = containerView.findViewById(R.id.typing_indicator_loader_gif)
    protected val typingIndicatorUserCount: TextView? = containerView.findViewById(R.id.typing_indicator_user_count)
    protected val viewAllReplies: TextView? = containerView.findViewById(R.id.view_all_replies)

    protected val commentText: TextView? = containerView.findViewById(R.id.comment_text)
    protected val expand: TextView? = containerView.findViewById(R.id.expand)

    /**
     * Local copy of the expand state. The value that lasts is in ExpandedStateStore, and
     * setCommentsTextView reloads it on every bind.
     */
    protected var isExpanded: Boolean = false

    protected val context: Context = containerView.context

    /**
     * These three are resolved from the injected component once, when the holder is built, and are
     * shared with the rest of the stream.
     */
    protected val postedMessageStore: PostedMessageStore = CanvassInjector.getDaggerStreamComponent().postedMessageTracker()
    protected val canvassUser: CanvassUser = CanvassInjector.getDaggerStreamComponent().canvassUser()
    protected val clientAppConfig: ClientAppConfig = CanvassInjector.getDaggerStreamComponent().clientAppConfig()

    /**
     * Bottom padding added to the comment text only while it is expanded, and set back to 0 when
     * collapsed.
     */
    protected val collapseTextPadding: Int
    /**
     * Flips the state, redraws the text, then saves the new state for this message so a later bind
     * of the same message restores it. Only expanding is logged, not collapsing. It is attached to
     * the expand view only once a line check finds more than four lines.
     */
    protected val onExpandClicked = View.OnClickListener {
        isExpanded = !isExpanded
        applyExpandState(isExpanded)
        ExpandedStateStore.setExpandedState(message, isExpanded)
        if (isExpanded) {
            trackReadMoreTap()
        }
    }

    init {
        collapseTextPadding = context.resources.getDimensionPixelSize(R.dimen.canvass_collapse_text_padding)
    }

    /**
     * Overrides must call super before the other helpers, because the helpers and listeners read
     * message. The reply flag reaches the container only when it is a CommentLayout.
     */
    @CallSuper
    open fun bind(viewHolderBindData: ViewHolderBindData) {
        val message = viewHolderBindData.message
        this.message = message
        messagePresence = viewHolderBindData.messagePresence

        (containerView as? CommentLayout)?.setIsReply(this.message.isReply)
    }

    /**
     * Returns true at most once per message. The message must be in the posted store, its author
     * id must match the current user, and it must not already be marked as animated. It is marked
     * before returning, so the first bind after the user posts gets true and every later call for
     * that message gets false.
     */
    fun shouldAnimate(): Boolean {
        return if (postedMessageStore.containsMessage(message) && TextUtils.equals(message.meta?.author?.id, canvassUser.authorId) && !postedMessageStore.containsAnimatedMessage(message)) {
            postedMessageStore.addAnimatedMessage(message)
            true
        } else {
            false
        }
    }

    /**
     * Applies a partial adapter payload. Either the stats key or the vote key triggers a footer
     * redraw. A key that is missing or holds null leaves that field of the message unchanged. The
     * presence key replaces messagePresence even with null, which hides the typing indicator.
     * message must already be bound.
     */
    @CallSuper
    fun bindDiff(diff: Bundle) {
        diff.apply {
            if (containsKey("REACTION_STATS") || containsKey("VOTE")) {
                val reactionStats = getParcelable<ReactionStats>("REACTION_STATS")

                reactionStats?.run { message.reactionStats = this }

                val vote = getString("VOTE")
                vote?.run { message.vote = this }
                updateCommentsFooterView(message)
            }
            if (containsKey("MESSAGE_PRESENCE")) {
                messagePresence = getParcelable("MESSAGE_PRESENCE")
                updateCommentsTypingIndicator(message, messagePresence)
            }
        }
    }

    @CallSuper
    open fun unBind() {
        // Stops any animation on the row so a recycled view does not keep running an animation
        // started for a different message.
        containerView.clearAnimation()
    }

    @CallSuper
    protected fun highlightView(@ColorInt color: Int) {
        containerView.setBackgroundColor(color)
    }

    @CallSuper
    protected fun resetCommentsTextView() {
        isExpanded = false
        // 10000 lines acts as no limit. applyExpandState later sets the real cap.
        commentText?.maxLines = 10000
        // Links inside the text only respond to taps with LinkMovementMethod set.
        commentText?.movementMethod = LinkMovementMethod.getInstance()
    }

    @CallSuper
    protected fun setCommentsTextView(message: Message, canvassParams: CanvassParams?, actionIconsClickedListener: ActionIconsClickedListener?) {
        // When details is null the text view keeps whatever an earlier bind left in it.
        val details = message.details ?: return
        val commentContent = StringUtils.fromHtml(details.content)
        if (commentContent.isNotBlank()) {
            if (canvassParams != null && canvassParams.enableTrendingTags) {
                // SPANNABLE keeps the clickable tag spans, which call back into the listener.
                commentText?.run { setText(StringUtils.getHighlightedComment(this@MessageViewHolder.context, commentContent.trim(), actionIconsClickedListener), TextView.BufferType.SPANNABLE) }
                commentText?.movementMethod = LinkMovementMethod.getInstance()
            } else {
                // Without trending tags only the author name is highlighted, and no movement
                // method is set here.
                commentText?.run { text = StringUtils.getHighlightedAuthorName(message.meta, commentContent) }
            }
            commentText?.visibility = View.VISIBLE
            // lineCount is 0 until the text has been laid out, so the expand decision is deferred
            // rather than made here.
            scheduleLineCheck(commentContent)
            // Reads the state keyed on the bound message field, then applies it so the line cap
            // matches before the delayed line check runs.
            isExpanded = ExpandedStateStore.getExpandedState(this.message)
            applyExpandState(isExpanded)
        } else {
            commentText?.visibility = View.GONE
        }
    }

    @CallSuper
    protected fun setupEventListeners(message: Message?, actionIconsClickedListener: ActionIconsClickedListener?, position: Int, canvassParams: CanvassParams?) {
        // With no listener or no message, no listeners are attached and messagePosition is left
        // unchanged.
        if (actionIconsClickedListener == null || message == null) return

        // The whole row reports a message tap. The debounced listener filters rapid repeated taps.
        containerView.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(view: View) {
                trackMessageTap()
            }
        })

        // Taps on plain comment text count as row taps.
        commentText?.setOnClickListener { containerView.performClick() }

        this.messagePosition = position
        // Read once, when the listeners are set up. The vote handlers use this captured value,
        // while the reply handler reads the params again at tap time.
        val isOpenWebEnabled = canvassParams?.openWebReadOnlyMode?.isEnabled ?: false

        // Changes the vote locally before the listener is told. UP becomes NONE with up minus 1
        // and the action "clear". DOWN becomes UP with up plus 1 and down minus 1. Anything else,
        // including null, blank or NONE, becomes UP with up plus 1. Example: up 5, down 2, vote
        // DOWN gives up 6, down 1, vote UP, action "up".
        thumbsUpCount?.setOnClickListener {
            if (isOpenWebEnabled) {
                return@setOnClickListener
            }
            when (UserAuthUtils.authStatus) {
                // An unverified user is sent to sign-in, and the vote and counts stay as they
                // were.
                UserAuthUtils.AuthStatus.UNVERIFIED -> {
                    actionIconsClickedListener.onUserSignInRequired()
                    return@setOnClickListener
                }
                else -> {}
            }

            var upVote: Boolean
            val reactionStats = message.reactionStats
            var messageVote = message.vote

            if (messageVote.isNullOrBlank()) {
                messageVote = ""
            }

            if (messageVote == "UP") {
                message.vote = "NONE"
                reactionStats.upVoteCount = reactionStats.upVoteCount - 1
                upVote = false
                actionIconsClickedListener.onVoteIconClicked(message, "clear", "")
            } else if (messageVote == "DOWN") {
                message.vote = "UP"
                reactionStats.upVoteCount = reactionStats.upVoteCount + 1
                reactionStats.downVoteCount = reactionStats.downVoteCount - 1
                upVote = true
                actionIconsClickedListener.onVoteIconClicked(message, "up", "")
            } else {
                message.vote = "UP"
                reactionStats.upVoteCount = reactionStats.upVoteCount + 1
                upVote = true
                actionIconsClickedListener.onVoteIconClicked(message, "up", "")
            }

            // The footer is redrawn from the changed stats. The analytics below report the count
            // after the change. With no screen name no event is logged, but the vote still
            // applies.
            updateCommentsFooterView(message)
            CanvassParamsProvider.MutableParams.getScreenName()?.let { name ->
                val upvoteTapText = if (upVote) "vote up" else "clear vote"
                val scoreAlgo = MessageUtils.getScoreAlgo(message)
                when (name) {
                    // The COMMENTS event omits rcv_msg_id. The REPLIES branch and the fallback
                    // branch add it.
                    ScreenName.COMMENTS -> {
                        val map = Analytics.populateStreamActionInfo(message,
                                Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_vote", upvoteTapText), position)

                        map["upvoted"] = upVote.toInt()
                        map["upvote_count"] = reactionStats.upVoteCount

                        Analytics.logEvent("canvass_stream_upvote_tap", true, Config.EventTrigger.TAP, map)
                    }
                    ScreenName.REPLIES -> {
                        val map = Analytics.populateStreamActionInfo(message,
                                Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_vote", upvoteTapText), position)

                        map["upvoted"] = upVote.toInt()
                        map["upvote_count"] = reactionStats.upVoteCount
                        map["rcv_msg_id"] = message.messageId

                        Analytics.logEvent("canvass_stream_upvote_tap", true, Config.EventTrigger.TAP, map)
                    }
                    else -> {
                        val map = Analytics.populateStreamActionInfo(message,
                                Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_vote", upvoteTapText), position)

                        map["upvoted"] = upVote.toInt()
                        map["upvote_count"] = reactionStats.upVoteCount
                        map["rcv_msg_id"] = message.messageId

                        Analytics.logEvent("canvass_stream_upvote_tap", true, Config.EventTrigger.TAP, map)
                    }
                }
            }
        }

        // Mirror of the upvote handler. DOWN becomes NONE with down minus 1 and the action
        // "clear". UP becomes DOWN with up minus 1 and down plus 1. Anything else becomes DOWN
        // with down plus 1. Example: up 3, down 0, vote UP gives up 2, down 1, vote DOWN, action
        // "down".
        thumbsDownCount?.setOnClickListener {
            if (isOpenWebEnabled) {
                return@setOnClickListener
            }
            when (UserAuthUtils.authStatus) {
                UserAuthUtils.AuthStatus.UNVERIFIED -> {
                    actionIconsClickedListener.onUserSignInRequired()
                    return@setOnClickListener
                }
                else -> {}
            }

            var downVote: Boolean
            val reactionStats = message.reactionStats
            var messageVote = message.vote

            if (messageVote.isNullOrBlank()) {
                messageVote = ""
            }

            if (messageVote == "DOWN") {
                message.vote = "NONE"
                reactionStats.downVoteCount = reactionStats.downVoteCount - 1
                downVote = false
                actionIconsClickedListener.onVoteIconClicked(message, "clear", "")
            } else if (messageVote == "UP") {
                message.vote = "DOWN"
                reactionStats.upVoteCount = reactionStats.upVoteCount - 1
                reactionStats.downVoteCount = reactionStats.downVoteCount + 1
                downVote = true
                actionIconsClickedListener.onVoteIconClicked(message, "down", "")
            } else {
                message.vote = "DOWN"
                reactionStats.downVoteCount = reactionStats.downVoteCount + 1
                downVote = true
                actionIconsClickedListener.onVoteIconClicked(message, "down", "")
            }

            updateCommentsFooterView(message)

            CanvassParamsProvider.MutableParams.getScreenName()?.let { name ->
                val downvoteTapText = if (downVote) "vote down" else "clear vote"
                val scoreAlgo = MessageUtils.getScoreAlgo(message)
                when (name) {
                    ScreenName.COMMENTS -> {
                        val map = Analytics.populateStreamActionInfo(message,
                                Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_vote", downvoteTapText), position)

                        map["downvoted"] = downVote.toInt()
                        map["downvote_count"] = reactionStats.downVoteCount

                        Analytics.logEvent("canvass_stream_downvote_tap", true, Config.EventTrigger.TAP, map)
                    }
                    ScreenName.REPLIES -> {
                        val map = Analytics.populateStreamActionInfo(message,
                                Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_vote", downvoteTapText), position)

                        map["downvoted"] = downVote.toInt()
                        map["downvote_count"] = reactionStats.downVoteCount
                        map["rcv_msg_id"] = message.messageId

                        Analytics.logEvent("canvass_stream_downvote_tap", true, Config.EventTrigger.TAP, map)
                    }
                    else -> {
                        val map = Analytics.populateStreamActionInfo(message,
                                Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_vote", downvoteTapText), position)

                        map["downvoted"] = downVote.toInt()
                        map["downvote_count"] = reactionStats.downVoteCount
                        map["rcv_msg_id"] = message.messageId

                        Analytics.logEvent("canvass_stream_downvote_tap", true, Config.EventTrigger.TAP, map)
                    }
                }
            }
        }

        // The event is logged only when a screen name is set, but the listener is called in every
        // case.
        moreOptions?.setOnClickListener { view ->
            CanvassParamsProvider.MutableParams.getScreenName()?.let { name ->
                val scoreAlgo = MessageUtils.getScoreAlgo(message)
                when (name) {
                    ScreenName.COMMENTS -> {
                        val map = Analytics.populateStreamActionInfo(message,
                                Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_option", "options"), position)
                        Analytics.logEvent("canvass_stream_more_options_tap", true, Config.EventTrigger.TAP, map)
                    }
                    ScreenName.REPLIES -> {
                        val map = Analytics.populateStreamActionInfo(message,
                                Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_option", "options"), position)
                        Analytics.logEvent("canvass_stream_more_options_tap", true, Config.EventTrigger.TAP, map)
                    }
                    else -> {
                        val map = Analytics.populateStreamActionInfo(message,
                                Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_option", "options"), position)
                        Analytics.logEvent("canvass_stream_more_options_tap", true, Config.EventTrigger.TAP, map)
                    }
                }
            }
            actionIconsClickedListener.onMoreOptionsIconClicked(message, position)
        }

        // No share listener is attached here when sharing is off. updateCommentsHeaderView
        // separately decides whether the share view is visible.
        if (canvassParams != null && canvassParams.enableCommentSharing) {
            commentsShare?.setOnClickListener { view ->
                MessageUtils.getScoreAlgo(message).let { scoreAlg ->
                    Analytics.populateStreamActionInfo(message,
                            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlg, "cmmt_share", "share"), position)
                }.also { map ->
                    Analytics.logEvent("canvass_stream_share_tap", true, Config.EventTrigger.TAP, map)
                }

                // Read from the author name view, so it reflects any custom nickname the header
                // applied.
                val authorName = authorName?.text?.toString() ?: ""
                // Appends the message id and a source marker as a query to the context URL.
                val contextUrl = canvassParams.canvassShareContent?.contextUrl + "?messageId=${message.messageId}&.tsrc=cmmt_share"

                // A custom share sheet that handles the click replaces the default chooser
                canvassParams.customShareSheetAction?.run {
                    val content = CanvassShareDetails(authorName, contextUrl)
                    // A false return falls through to the default chooser built below.
                    if (onCommentShareClicked(content)) return@setOnClickListener
                }

                @Suppress("SENSELESS_COMPARISON")
                val shareDialogContent = if (canvassParams.canvassShareContent?.shareContent.isNullOrBlank()) {
                    context.resources.getString(R.string.canvass_comment_share_content)
                } else canvassParams.canvassShareContent?.shareContent

                @Suppress("SENSELESS_COMPARISON")
                val contextTitle = if (canvassParams.canvassShareContent?.contextTitle.isNullOrBlank()) {
                    ""
                } else "\"${canvassParams.canvassShareContent?.contextTitle}\""

                @Suppress("SENSELESS_COMPARISON")
                val shareEmailSubject = if (canvassParams.canvassShareContent?.emailSubject.isNullOrBlank()) {
                    context.resources.getString(R.string.canvass_comment_share_email_subject)
                } else canvassParams.canvassShareContent?.emailSubject

                val shareChooserTitle = context.resources.getString(R.string.canvass_comment_share_dialog_title)
                // The body joins four parts with spaces, for example name, share text, the quoted
                // title, then the URL. An empty title leaves two adjacent spaces.
                val shareDialogBody = "$authorName $shareDialogContent $contextTitle $contextUrl"

                val shareIntent: Intent = IntentUtils.createShareChooserIntent(context, shareChooserTitle, shareDialogBody, shareEmailSubject!!)
                context.startActivity(shareIntent)
            }
        }

        replyIcon?.setOnClickListener(object : DebouncedOnClickListener() {
            override fun onDebouncedClick(view: View) {
                // The params are read at tap time here, unlike the vote handlers, which use the
                // value captured at setup.
                val canvassParamsLocal = CanvassParamsProvider.getCanvassParams()
                var openWebMigrationEnabled = false
                if (canvassParamsLocal != null) {
                    openWebMigrationEnabled = canvassParamsLocal.openWebReadOnlyMode?.isEnabled ?: false
                }
                // In read-only mode a reply tap does nothing, with no analytics and no callback.
                if (openWebMigrationEnabled) {
                    return
                }

                val name = CanvassParamsProvider.MutableParams.getScreenName()
                name?.let {
                    val reactionStats = message.reactionStats
                    val scoreAlgo = MessageUtils.getScoreAlgo(message)
                    val map = Analytics.populateStreamActionInfo(message,
                            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_reply", "open reply"), position)
                    map["reply_count"] = reactionStats.replyCount

                    when (it) {
                        ScreenName.COMMENTS -> {
                            Analytics.logEvent("canvass_stream_reply_tap", true, Config.EventTrigger.TAP, map)
                        }
                        ScreenName.REPLIES -> {
                            Analytics.logEvent("canvass_stream_reply_tap", true, Config.EventTrigger.TAP, map)
                        }
                        else -> {
                            Analytics.logEvent("canvass_stream_reply_tap", true, Config.EventTrigger.TAP, map)
                        }
                    }
                }

                // true marks an open-reply tap. The view-all-replies link passes false.
                actionIconsClickedListener.onReplyIconClicked(message, true)
            }
        })

        // Logs under an avatar event name and then notifies the profile callback, the same flow as
        // the name tap below.
        authorImage.setOnClickListener { view ->
            val scoreAlgo = MessageUtils.getScoreAlgo(message)
            val map = Analytics.populateStreamActionInfo(message,
                    Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_user", "open user messages"), position)

            Analytics.logEvent("canvass_stream_user_avatar_tap", true, Config.EventTrigger.TAP, map)

            notifyUserProfileClicked(actionIconsClickedListener, message)
        }

        authorName.setOnClickListener { view ->
            val scoreAlgo = MessageUtils.getScoreAlgo(message)
            val map = Analytics.populateStreamActionInfo(message,
                    Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_user", "open user messages"), position)

            Analytics.logEvent("canvass_stream_user_name_tap", true, Config.EventTrigger.TAP, map)

            notifyUserProfileClicked(actionIconsClickedListener, message)
        }

        // The title listener is attached only when a screen name exists at setup, and it uses that
        // captured name. It logs only on COMMENTS and calls no listener.
        CanvassParamsProvider.MutableParams.getScreenName()?.let { name ->
            commentTitle?.setOnClickListener { view ->
                val scoreAlgo = MessageUtils.getScoreAlgo(message)
                val map = Analytics.populateStreamActionInfo(message,
                        Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_conv", "open conversation"), position)

                when (name) {
                    ScreenName.COMMENTS -> {
                        Analytics.logEvent("canvass_stream_message_context_title_tap", true, Config.EventTrigger.TAP, map)
                    }
                    else -> {}
                }
            }
        }

        // The reply count is sent both as the event label text and as the reply_count field.
        viewAllReplies?.setOnClickListener { view ->
            val reactionStats = message.reactionStats
            val scoreAlgo = MessageUtils.getScoreAlgo(message)
            val map = Analytics.populateStreamActionInfo(message,
                    Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_replies", "${reactionStats.replyCount}"), position)
            map["reply_count"] = reactionStats.replyCount

            Analytics.logEvent("canvass_stream_reply_count_tap", true, Config.EventTrigger.TAP, map)

            actionIconsClickedListener.onReplyIconClicked(message, false)
        }
    }

    @CallSuper
    internal fun updateCommentsFooterView(message: Message?) {
        // A null message leaves the footer unchanged.
        if (message == null) return

        replyIcon?.run { ViewBindingUtils.setReplyCountIcon(this) }

        val reactionStats = message.reactionStats

        // Negative counts, which repeated local decrements can produce, show as 0. Missing stats
        // also give 0.
        val thumbsUpCount = reactionStats?.let {
            if (it.upVoteCount >= 0) {
                it.upVoteCount
            } else 0
        } ?: 0

        val thumbsDownCount = if (reactionStats != null && reactionStats.downVoteCount >= 0) {
            reactionStats.downVoteCount
        } else 0

        val thumbsUp = thumbsUpCount
        val thumbsDown = thumbsDownCount
        // The reply icon has already been refreshed above when either vote view is missing, but
        // the vote counts are not drawn.
        val thumbsUpView = this@MessageViewHolder.thumbsUpCount ?: return
        val thumbsDownView = this@MessageViewHolder.thumbsDownCount ?: return
        val resources = context.resources

        thumbsUpView.run {
            // A zero count shows empty text, while the content description still uses the plural
            // with 0, so screen readers announce it. Example: an up count of -1 becomes 0, which
            // shows nothing and is described as zero upvotes.
            text = if (thumbsUp != 0) IntegerUtils.formatNum(thumbsUp) else ""
            contentDescription = resources.getQuantityString(R.plurals.canvass_number_of_upvotes, thumbsUp, thumbsUp)
        }
        thumbsDownView.run {
            text = if (thumbsDown != 0) IntegerUtils.formatNum(thumbsDown) else ""
            contentDescription = resources.getQuantityString(R.plurals.canvass_number_of_downvotes, thumbsDown, thumbsDown)
        }
        // The icons take their state from the vote string, so they stay in step with the
        // optimistic changes made in the vote handlers.
        ViewBindingUtils.setThumbsUpIcon(thumbsUpView, message.vote)
        ViewBindingUtils.setThumbsDownIcon(thumbsDownView, message.vote)
    }

    @CallSuper
    protected fun updateCommentsHeaderView(message: Message?, canvassParams: CanvassParams?) {
        if (message == null) return

        // Replacing message here means the listeners act on whichever message was passed last.
        this.message = message

        message.meta?.run {
            // With no meta or no author, the time, avatar and name keep their earlier values.
            author?.let { author ->
                val createdAt = createdAt
                createdAt.let {
                    createdTime.text = TimeFormatUtils.getAbbrRelativeTime(context, createdAt)
                    createdTime.contentDescription = TimeFormatUtils.getFormattedTime(context, createdAt)
                }

                val displayName = author.displayName?.let { if (it.isNotBlank()) it else "" } ?: ""
                // An empty string is used when the author has no image URI.
                var authorImage = if (author.profileImage?.uri.isNullOrBlank()) "" else author.profileImage?.uri!!

                // A custom nickname or avatar supplied by the host app overrides the author's own
                val customAuthor = CanvassParamsProvider.getCustomAuthor(author)
                val customDisplayName = customAuthor.nickname?.let { if (it.isNotBlank()) it else displayName } ?: displayName
                // A non-blank custom avatar URI wins over the author's own URI.
                val customAuthorImage = if (customAuthor.profileImage?.uri.isNullOrBlank()) authorImage else customAuthor.profileImage?.uri!!

                val defaultAvatar = R.drawable.canvass_default_avatar
                // The default avatar is the placeholder and the error image, and the result is
                // cropped to a circle.
                val options = RequestOptions()
                        .placeholder(defaultAvatar)
                        .error(defaultAvatar)
                        .apply(RequestOptions.circleCropTransform())
                GlideWrapperImpl(requestManager).load(customAuthorImage, this@MessageViewHolder.authorImage, options, null)

                this@MessageViewHolder.authorImage.contentDescription = context.resources.getString(R.string.canvass_avatar, customDisplayName)

                // The name is parsed as HTML before it is shown.
                authorName.text = StringUtils.fromHtml(customDisplayName)
            }
        }

        this@MessageViewHolder.moreOptions?.run {
            // INVISIBLE rather than GONE keeps the layout space, so the header does not shift for
            // abuse messages.
            if (message.isAbuse) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
            }
        }

        this@MessageViewHolder.commentsShare?.run {
            // The share view is visible only when sharing is on, share content has a non-blank
            // context URL, and the message has no reply id.
            if (canvassParams != null
                    && canvassParams.enableCommentSharing
                    && canvassParams.canvassShareContent != null
                    && !canvassParams.canvassShareContent?.contextUrl.isNullOrBlank()
                    && message.replyId.isNullOrBlank()) {

                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }
    }

    @CallSuper
    protected fun updateCommentsTitleView(message: Message?, canvassParams: CanvassParams?) {
        // Without a title view, or with a null message or null params, the title is left as it
        // was.
        if (commentTitle == null) return

        if (message == null || canvassParams == null) return

        val resources = context.resources

        message.apply {

            val meta = meta
            val messageContextId = contextId

            val contextInfo = meta?.contextInfo
            val headerText = StringUtils.fromHtml(contextInfo?.displayText?.let { it } ?: "")

            // With no screen name set the title keeps its previous visibility.
            val screenName = CanvassParamsProvider.MutableParams.getScreenName() ?: return

            when (screenName) {

                ScreenName.COMMENTS -> {
                    val tags = CanvassParamsProvider.getTags()
                    val streamCanvassParams = CanvassParamsProvider.getCanvassParams()

                    // Shown only on the comments screen when tags are set, the message's context
                    // differs from the stream's context, and the context display text is not
                    // blank. Otherwise it is hidden.
                    if (!tags.isNullOrBlank()
                            && !TextUtils.equals(messageContextId, streamCanvassParams?.contextId)
                            && !headerText.isNullOrBlank()) {
                        commentTitle?.run {
                            visibility = View.VISIBLE
                            text = headerText
                        }
                    } else {
                        commentTitle?.run { visibility = View.GONE }
                    }
                }

                else -> commentTitle?.run { visibility = View.GONE }
            }
        }
    }

    @CallSuper
    internal fun updateCommentsTypingIndicator(message: Message?, messagePresence: MessagePresence?) {
        // Layouts without both indicator views skip this.
        if (typingIndicatorLoaderGif == null || typingIndicatorUserCount == null) return

        // The loader GIF is loaded on every call, even when the indicator ends up hidden.
        GlideWrapperImpl(requestManager).loadGif(ThemeUtils.getLoaderGif(context), typingIndicatorLoaderGif)
        // Presence is shown only when it refers to this message id and at least one user is
        // typing. A presence for another message hides the indicator.
        if (message != null && messagePresence != null && message.messageId == messagePresence.messageId && messagePresence.typingUsersCount > 0) {
            typingIndicatorLoaderGif.visibility = View.VISIBLE
            typingIndicatorUserCount.visibility = View.VISIBLE
            val typingIndicatorUserCountText = String.format(context.getString(R.string.canvass_number_of_typing_users), messagePresence.typingUsersCount)
            typingIndicatorUserCount.text = typingIndicatorUserCountText
        } else {
            typingIndicatorLoaderGif.visibility = View.GONE
            typingIndicatorUserCount.visibility = View.GONE
        }
    }

    @CallSuper
    protected fun updateCommentsUserLabels(message: Message, canvassParams: CanvassParams?) {
        if (commentUserLabelsRecyclerView == null) return

        val messageUserLabelsIds = message.userLabels
        // No label ids, no params or no label config hides the strip.
        if (messageUserLabelsIds == null || messageUserLabelsIds.isEmpty() || canvassParams == null || canvassParams.userLabelsConfig == null) {
            commentUserLabelsRecyclerView.visibility = View.GONE
            return
        }

        val messageUserLabelSet = HashSet(messageUserLabelsIds)
        // The config list sets the order, and the message's labels only filter it. Example: config
        // [a, b, c] and message labels {c, a} give [a, c].
        val userLabels = canvassParams.userLabelsConfig?.streamUserLabels?.toMutableList()

        val messageUserLabels: MutableList<MessageUserLabel> = mutableListOf()
        userLabels?.forEach { userLabel ->
            if (messageUserLabelSet.contains(userLabel.name)) {
                messageUserLabels.add(userLabel)
            }
        }

        if (messageUserLabels.isEmpty()) {
            commentUserLabelsRecyclerView.visibility = View.GONE
            return
        }

        commentUserLabelsRecyclerView.visibility = View.VISIBLE
        // A new adapter and layout manager are set on every call.
        commentUserLabelsRecyclerView.adapter = MessageUserLabelsAdapter(messageUserLabels)
        commentUserLabelsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val margin = context.resources.getDimensionPixelSize(R.dimen.canvass_user_label_margin)
        // The decoration is added only once, since recycled holders come back here and each added
        // decoration would stack more spacing.
        if (commentUserLabelsRecyclerView.itemDecorationCount == 0) {
            commentUserLabelsRecyclerView.addItemDecoration(HorizontalSpaceItemDecoration(margin))
        }
    }

    @CallSuper
    protected fun updateViewAllReplies(message: Message) {
        if (viewAllReplies == null) return

        // The link is offered only on the COMMENTS and DEEPLINK screens.
        val viewAllRepliesEnabled = CanvassParamsProvider.MutableParams.getScreenName() == ScreenName.COMMENTS || CanvassParamsProvider.MutableParams.getScreenName() == ScreenName.DEEPLINK
        // The count comes from the root message, not the reply itself. A missing root or missing
        // stats give 0.
        val replyCount = message.rootMessage?.reactionStats?.replyCount?.toInt() ?: 0

        // Shown only for replies whose root has more than one reply. Example: a root reply count
        // of 3 shows the view-all text formatted with 3, while a count of 1 hides the link.
        if (viewAllRepliesEnabled && message.isReply && replyCount > 1) {
            viewAllReplies.visibility = View.VISIBLE
            val viewAllRepliesText = String.format(context.getString(R.string.canvass_view_all_replies), replyCount)
            viewAllReplies.text = viewAllRepliesText
        } else {
            viewAllReplies.visibility = View.GONE
        }
    }

    private fun applyExpandState(expanded: Boolean) {
        if (expanded) {
            // Expanded removes the line cap and adds bottom padding below the text.
            val collapseText = context.resources.getString(R.string.canvass_collapse) ?: return
            expand?.text = collapseText
            expand?.contentDescription = collapseText
            commentText?.maxLines = 10000
            commentText?.setPadding(0, 0, 0, collapseTextPadding)
            commentText?.isFocusable = true
        } else {
            val expandText = context.resources.getString(R.string.canvass_expand) ?: return
            expand?.text = expandText
            expand?.contentDescription = expandText
            // The four-line cap matches the more-than-four threshold used by the line checks, so
            // the toggle appears exactly when text would be cut off.
            commentText?.maxLines = 4
            commentText?.setPadding(0, 0, 0, 0)
            commentText?.isFocusable = false
        }
    }

    /**
     * Logs with messagePosition, so it reports the position recorded by the last
     * setupEventListeners call.
     */
    private fun trackReadMoreTap() {
        val name = CanvassParamsProvider.MutableParams.getScreenName()
        name?.let {
            val scoreAlgo = MessageUtils.getScoreAlgo(message)
            when (it) {
                ScreenName.COMMENTS -> {
                    val map = Analytics.populateStreamActionInfo(message,
                            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_read", "read more"), messagePosition)
                    Analytics.logEvent("canvass_stream_read_more_tap", true, Config.EventTrigger.TAP, map)
                }
                ScreenName.REPLIES -> {
                    val map = Analytics.populateStreamActionInfo(message,
                            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_read", "read more"), messagePosition)
                    Analytics.logEvent("canvass_stream_read_more_tap", true, Config.EventTrigger.TAP, map)
                }
                else -> {
                    val map = Analytics.populateStreamActionInfo(message,
                            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_read", "read more"), messagePosition)
                    Analytics.logEvent("canvass_stream_read_more_tap", true, Config.EventTrigger.TAP, map)
                }
            }
        }
    }

    /**
     * Called from the debounced row listener. It logs nothing when no screen name is set.
     */
    private fun trackMessageTap() {
        val name = CanvassParamsProvider.MutableParams.getScreenName()
        name?.let {
            val scoreAlgo = MessageUtils.getScoreAlgo(message)
            when (it) {
                ScreenName.COMMENTS -> {
                    val map = Analytics.populateStreamActionInfo(message,
                            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_msg", "message"), messagePosition)
                    Analytics.logEvent("canvass_stream_message_tap", true, Config.EventTrigger.TAP, map)
                }
                ScreenName.REPLIES -> {
                    val map = Analytics.populateStreamActionInfo(message,
                            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_msg", "message"), messagePosition)
                    Analytics.logEvent("canvass_stream_message_tap", true, Config.EventTrigger.TAP, map)
                }
                else -> {
                    val map = Analytics.populateStreamActionInfo(message,
                            Analytics.populateCommonParams(Analytics.Itc.STAYING, scoreAlgo, "cmmt_msg", "message"), messagePosition)
                    Analytics.logEvent("canvass_stream_message_tap", true, Config.EventTrigger.TAP, map)
                }
            }
        }
    }

    private fun notifyUserProfileClicked(listener: ActionIconsClickedListener, message: Message?) {
        // The profile callback fires only when the message has meta with an author, and a missing
        // author does nothing silently.
        if (message == null || message.meta == null) return
        val author = message.meta?.author ?: return
        listener.onUserProfileClicked(author)
    }

    // Guesses from the text length first, then settles on the real line count after the next layout pass
    private fun updateExpandVisibility(commentContent: String) {
        // Example: a 150-character comment first hides the toggle, and a 250-character one first
        // shows it. The layout listener below then corrects this from the real line count.
        if (commentContent.length < 200) {
            expand?.visibility = View.GONE
        } else {
            expand?.visibility = View.VISIBLE
        }

        commentText?.run {
            this.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // In the more-than-four-lines case the toggle click listener is attached here.
                    if (commentText.lineCount > 4) {
                        expand?.run {
                            visibility = View.VISIBLE
                            setOnClickListener(onExpandClicked)
                        }
                    } else {
                        expand?.visibility = View.GONE
                    }
                    // The listener removes itself after its first layout pass, so each call checks
                    // the text once and listeners do not pile up on recycled rows.
                    commentText.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    private fun scheduleLineCheck(commentContent: String) {
        commentText?.run {
            // The 10 ms delay lets layout happen first, so lineCount is usually real by then.
            postDelayed({ checkLineCountAndExpand(commentContent) }, 10)
        }
    }

    // A line count of 0 means the text has not been laid out yet
    private fun checkLineCountAndExpand(commentContent: String): Unit {
        // Layout still pending and text present: the check is handed to the length guess and
        // layout listener. Otherwise the real line count decides right away.
        if (commentText?.lineCount == 0 && commentContent.isNotEmpty()) {
            updateExpandVisibility(commentContent)
        } else if (commentText!!.lineCount > 4) {
            expand?.run {
                visibility = View.VISIBLE
                setOnClickListener(onExpandClicked)
            }
        } else {
            expand?.visibility = View.GONE
        }
    }

    companion object
}
