/*
 * Binds one comment message into a carousel card made of a header (avatar, name, relative time),
 * an optional footer (reply and vote counts) and the comment body, and wires taps on those views.
 * The full bind stores the listeners and params in fields first, because the header and body
 * update methods read them from there. It then fills the header, footer and body, and attaches
 * click handlers. Vote taps change the bound Message's vote and counts in place, tell the
 * listener, redraw the vote views and log an analytics event. The Bundle bind redraws only the
 * vote views.
 */
package com.yahoo.canvass.widget.carousel.ui.view.viewholder

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.entity.message.ReactionStats
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.IntegerUtils
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.stream.utils.TimeFormatUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.glide.GlideWrapperImpl
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType
import com.yahoo.canvass.widget.carousel.ui.listener.CarouselEventListener
import com.yahoo.canvass.widget.carousel.ui.view.views.MoreEllipsizedTextView
import com.yahoo.canvass.widget.carousel.utils.ActivityUtils

/**
 * The two height arguments are applied once, at construction, to the author name and comment text
 * views, so every card in the carousel keeps the same fixed sizes whatever its text length.
 */
abstract class CarouselMessageViewHolder(
        val containerView: View,
        val headerAuthorNameHeight: Int,
        val bodyTextHeight: Int
) : RecyclerView.ViewHolder(containerView) {
    protected val context: Context = containerView.context
    /**
     * Every view lookup may return null, and each use below is null-checked, so a layout without a
     * given view just skips that part of the binding.
     */
    private val carouselHeader: View? = containerView.findViewById(R.id.carousel_header)
    protected val carouselFooter: View? = containerView.findViewById(R.id.carousel_footer)
    private val authorImage: ImageView? = containerView.findViewById(R.id.author_image)
    private val authorName: TextView? = containerView.findViewById<TextView>(R.id.author_name)
            ?.apply { height = headerAuthorNameHeight }
    private val createdTime: TextView? = containerView.findViewById(R.id.created_time)
    private val replyCount: TextView? = containerView.findViewById(R.id.reply_count)
    private val thumbsUpCount: TextView? = containerView.findViewById(R.id.thumbs_up_count)
    private val thumbsDownCount: TextView? = containerView.findViewById(R.id.thumbs_down_count)
    protected val commentText: TextView? = containerView.findViewById<TextView>(R.id.comment_text)
            ?.apply { height = bodyTextHeight }
    /**
     * These three fields stay null until bind is called with a non-null message, and they keep
     * their last values when a later bind passes a null message.
     */
    protected var carouselEventListener: CarouselEventListener? = null
    protected var userAuthenticationListener: UserAuthenticationListener? = null
    protected var canvassParams: CanvassParams? = null

    @CallSuper
    open fun bind(
            message: Message?,
            position: Int,
            canvassParams: CanvassParams?,
            carouselEventListener: CarouselEventListener?,
            userAuthenticationListener: UserAuthenticationListener?
    ) {
        // A null message changes nothing, so the views and click handlers from the previous bind
        // stay in place.
        message?.let { msg ->
            containerView.setOnClickListener {
                // The position reported is the one captured at bind time, not the holder's current
                // adapter position.
                this@CarouselMessageViewHolder.onContainerClicked(
                    carouselEventListener,
                    msg,
                    position,
                    it
                )
            }
            // These fields must be set before the update calls below, because
            // updateCarouselHeaderView reads canvassParams.authorList and updateCommentTextView
            // reads carouselEventListener from the fields, not from the arguments.
            this.carouselEventListener = carouselEventListener
            this.canvassParams = canvassParams
            this.userAuthenticationListener = userAuthenticationListener
            updateCarouselHeaderView(msg)
            updateCarouselFooterView(msg, canvassParams)
            updateCommentTextView(msg, canvassParams)
            setupEventListeners(msg)
        }
    }

    private fun onContainerClicked(listener: CarouselEventListener?, message: Message,
                                   adapterPosition: Int, it: View) {
        listener?.onMessageClicked(CarouselEventType.MESSAGE, message, adapterPosition)
    }

    /**
     * Notifies the listener first, then logs a tap event that includes the current adapter
     * position and the message's reply count.
     */
    private fun onReplyClicked(holder: CarouselMessageViewHolder, message: Message, it: View) {
        holder.carouselEventListener?.onMessageClicked(CarouselEventType.REPLIES, message)
        val score_algo = MessageUtils.getScoreAlgo(message)

        var commonParams = Analytics.populateCommonParams(Analytics.Itc.STAYING,
                score_algo, "cmmt_reply", "open reply")
        commonParams = Analytics.populateStreamActionInfo(message, commonParams, holder.adapterPosition)
        commonParams["reply_count"] = message.reactionStats.replyCount
        Analytics.logEvent("canvass_carousel_reply_tap", true, Config.EventTrigger.TAP, commonParams)
    }

    private fun onCommentTextClicked(holder: CarouselMessageViewHolder, message: Message, it: View) {
        holder.carouselEventListener?.onMessageClicked(CarouselEventType.MESSAGE, message)
    }

    private fun onAuthorImageClicked(holder: CarouselMessageViewHolder, message: Message, it: View) {
        holder.carouselEventListener?.onMessageClicked(CarouselEventType.AUTHOR, message)
    }

    private fun onAuthorNameClicked(holder: CarouselMessageViewHolder, message: Message, it: View) {
        holder.carouselEventListener?.onMessageClicked(CarouselEventType.AUTHOR, message)
    }

    /**
     * A signed-out user gets only a sign-in request, and only if the holder's context resolves to
     * an activity; the vote and counts stay unchanged. Signed in, the vote toggles: UP becomes
     * NONE, anything else becomes UP. For example, up=5, down=2 with vote DOWN ends as UP with
     * up=6, down=1.
     */
    private fun onUpVoteClicked(holder: CarouselMessageViewHolder, message: Message, it: View) {
        if (!UserAuthUtils.isUserSignedIn()) {
            val activity = ActivityUtils.getActivity(holder.context)
            activity?.let { safeActivity ->
                holder.userAuthenticationListener?.userActionRequiresSignIn(safeActivity)
            }
            return
        }
        val reactionStats = message.reactionStats
        // orEmpty sends a null vote to the final branch, treating it like NONE.
        val vote = message.vote.orEmpty()
        var upVoted = true
        if (vote == "UP") {
            message.vote = "NONE"
            // Counts are changed on the message's own ReactionStats, so the message the listener
            // receives and the one later taps read already hold the new state.
            reactionStats.upVoteCount--
            holder.carouselEventListener?.onVoteIconClicked("clear", message)
            upVoted = false
        } else if (vote == "DOWN") {
            message.vote = "UP"
            reactionStats.upVoteCount++
            reactionStats.downVoteCount--
            holder.carouselEventListener?.onVoteIconClicked("up", message)
        } else {
            message.vote = "UP"
            reactionStats.upVoteCount++
            holder.carouselEventListener?.onVoteIconClicked("up", message)
        }
        // Redraws from the changed counts; a count driven below zero is shown as zero there.
        holder.updateVoteViews(message.reactionStats, message.vote)
        val mcmb1 = if (upVoted) "vote up" else "clear vote"
        val score_algo = MessageUtils.getScoreAlgo(message)
        var commonParams = Analytics.populateCommonParams(Analytics.Itc.STAYING,
                score_algo, "cmmt_vote", mcmb1)
        commonParams = Analytics.populateStreamActionInfo(message, commonParams, holder.adapterPosition)
        commonParams["upvoted"] = upVoted
        // The logged count is the value after this tap's change.
        commonParams["upvote_count"] = reactionStats.upVoteCount
        Analytics.logEvent("canvass_carousel_upvote_tap", true, Config.EventTrigger.TAP, commonParams)
    }

    /**
     * Mirrors onUpVoteClicked: DOWN clears to NONE, UP becomes DOWN and moves one count from up to
     * down, and anything else becomes DOWN. For example, up=3, down=0 with vote UP ends as DOWN
     * with up=2, down=1.
     */
    private fun onDownVoteClicked(holder: CarouselMessageViewHolder, message: Message, it: View) {
        if (!UserAuthUtils.isUserSignedIn()) {
            val activity = ActivityUtils.getActivity(holder.context)
            activity?.let { safeActivity ->
                holder.userAuthenticationListener?.userActionRequiresSignIn(safeActivity)
            }
            return
        }
        val reactionStats = message.reactionStats
        val vote = message.vote.orEmpty()
        var downVoted = true
        if (vote == "UP") {
            message.vote = "DOWN"
            holder.carouselEventListener?.onVoteIconClicked("down", message)
            reactionStats.upVoteCount--
            reactionStats.downVoteCount++
        } else if (vote == "DOWN") {
            message.vote = "NONE"
            reactionStats.downVoteCount--
            holder.carouselEventListener?.onVoteIconClicked("clear", message)
            downVoted = false
        } else {
            message.vote = "DOWN"
            reactionStats.downVoteCount++
            holder.carouselEventListener?.onVoteIconClicked("down", message)
        }
        holder.updateVoteViews(message.reactionStats, message.vote)
        val mcmb1 = if (downVoted) "vote down" else "clear vote"
        val score_algo = MessageUtils.getScoreAlgo(message)
        var commonParams = Analytics.populateCommonParams(Analytics.Itc.STAYING,
                score_algo, "cmmt_vote", mcmb1)
        commonParams = Analytics.populateStreamActionInfo(message, commonParams, holder.adapterPosition)
        commonParams["downvoted"] = downVoted
        commonParams["downvote_count"] = reactionStats.downVoteCount
        Analytics.logEvent("canvass_carousel_downvote_tap", true, Config.EventTrigger.TAP, commonParams)
    }

    /**
     * Refreshes only the vote counts and icons. A missing or non-ReactionStats "REACTION_STATS"
     * entry gives null, which updateVoteViews shows as zero counts.
     */
    @CallSuper
    open fun bind(payload: Bundle) {
        // To set the voted icon
        val reactionStats = payload.getParcelable<Parcelable>("REACTION_STATS") as? ReactionStats
        val userVote = payload.getString("VOTE")
        updateVoteViews(reactionStats, userVote)
    }

    @CallSuper
    internal fun setupEventListeners(message: Message?) {
        message?.let { msg ->
            authorImage?.setOnClickListener { this.onAuthorImageClicked(this, msg, it) }
            authorName?.setOnClickListener { this.onAuthorNameClicked(this, msg, it) }
            thumbsUpCount?.setOnClickListener { this.onUpVoteClicked(this, msg, it) }
            thumbsDownCount?.setOnClickListener { this.onDownVoteClicked(this, msg, it) }
            replyCount?.setOnClickListener { this.onReplyClicked(this, msg, it) }
            commentText?.setOnClickListener { this.onCommentTextClicked(this, msg, it) }
        }
    }

    /**
     * The header is left untouched unless the message, the header view, its meta and its author
     * are all present.
     */
    @CallSuper
    internal fun updateCarouselHeaderView(message: Message?) {
        if (message != null && carouselHeader != null) {
            val meta = message.meta
            if (meta != null) {
                meta.author?.let { authorToUse ->
                    val profileImage = authorToUse.profileImage
                    // A blank or missing avatar URI becomes an empty string, and a blank display
                    // name likewise.
                    val originalAuthorImageUrl = if (profileImage?.uri.isNullOrBlank()) "" else profileImage?.uri!!
                    val displayName = if (authorToUse.displayName.isNullOrBlank()) "" else authorToUse.displayName!!

                    val authorList: List<Author>? = canvassParams?.authorList
                    // Looks up the message author by id in the author list from the params; no
                    // list or no match gives null.
                    val authorFromList = authorList?.find { it.id == authorToUse.id }
                    // Prefer the matching author from the params' author list when there is one
                    val authorForNickname = authorFromList ?: authorToUse
                    // The nickname comes from the listed author when found, otherwise from the
                    // message author. A blank nickname falls back to the display name, which may
                    // itself be empty.
                    val updatedNickname = if (authorForNickname.nickname.isNullOrBlank())
                            displayName else authorForNickname.nickname!!

                    val updatedProfileImage = authorFromList?.profileImage
                    // The listed author's avatar wins only when its URI is non-blank;
                    // authorForNickname is that listed author in this branch. Otherwise the
                    // message author's URI is used, and an empty one shows the error avatar.
                    val originalAuthorImageUri = if (updatedProfileImage?.uri.isNullOrBlank())
                        originalAuthorImageUrl else authorForNickname.profileImage?.uri!!

                    // Decodes in full ARGB_8888, crops to a circle, and shows the default avatar
                    // drawable when loading fails.
                    val options = RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                            .error(R.drawable.canvass_default_avatar)
                            .apply(RequestOptions.circleCropTransform())
                    val glide = GlideWrapperImpl(context);
                    glide.loadBitmap(originalAuthorImageUri, authorImage, options, null)

                    // Display author name
                    authorName?.forceLayout()
                    createdTime?.forceLayout()
                    authorName?.text = updatedNickname
                    // The avatar's accessibility text is built from the same nickname shown on
                    // screen.
                    val desc = context.getResources().getString(R.string.canvass_avatar, updatedNickname)
                    authorImage?.contentDescription = desc

                    // Display relative time
                    val createdAt = meta.createdAt
                    // On-screen text uses the short relative form, while screen readers get the
                    // full formatted time.
                    createdTime?.text = TimeFormatUtils.getAbbrRelativeTime(context, createdAt)
                    createdTime?.contentDescription = TimeFormatUtils.getFormattedTime(context, createdAt)
                }
            }
        }
    }

    /**
     * The footer shows only when carouselShowCardFooter is exactly true; null params or a null
     * flag hide it.
     */
    @CallSuper
    internal fun updateCarouselFooterView(message: Message?, canvassParams: CanvassParams?) {
        if (message != null && carouselFooter != null) {
            if (canvassParams?.carouselShowCardFooter != true) {
                carouselFooter.visibility = View.GONE
            } else {
                carouselFooter.visibility = View.VISIBLE

                val replyId = message.replyId
                val reactionStats = message.reactionStats

                replyCount?.let { replyCountView ->
                    if (!replyId.isNullOrBlank()) {
                        replyCountView.visibility = View.GONE
                    } else {
                        ViewBindingUtils.setReplyCountIcon(replyCountView)
                        // A missing or negative reply count counts as 0. Zero shows empty text,
                        // but its accessibility text still uses the plural for 0.
                        val replyCountNum = if (reactionStats != null && reactionStats.replyCount >= 0)
                            reactionStats.replyCount else 0
                        replyCountView.text = if (replyCountNum != 0) replyCountNum.toString() else ""
                        val replyDesc = context.resources.getQuantityString(R.plurals.canvass_number_of_replies,
                                replyCountNum, replyCountNum)
                        replyCountView.visibility = View.VISIBLE
                        replyCountView.contentDescription = replyDesc
                    }
                }
                // Vote views are refreshed here only while the footer is visible; a hidden footer
                // keeps whatever counts it last showed.
                updateVoteViews(message.reactionStats, message.vote)
            }
        }
    }

    /**
     * A missing details object leaves the text view as it was. Blank content makes it INVISIBLE
     * rather than GONE, so the fixed body height still takes space in the card.
     */
    @CallSuper
    internal fun updateCommentTextView(message: Message?, canvassParams: CanvassParams?) {
        if (message != null && commentText != null) {
            (commentText as? MoreEllipsizedTextView)
                    ?.initialize(carouselEventListener, message,
                            ThemeUtils.getCarouselMoreTextColor(context, canvassParams))
            val details = message.details
            if (details != null) {
                val rawContent = details.content
                if (!rawContent.isNullOrBlank()) {
                    commentText.setLinksClickable(false)
                    // Trims control characters and spaces from both ends
                    val content = rawContent.trim { it <= ' ' }.toString()
                    // With trending tags enabled, the text is highlighted by StringUtils and
                    // stored as a spannable; otherwise the plain trimmed text is set.
                    if (canvassParams != null && canvassParams.enableTrendingTags) {
                        commentText.setText(StringUtils.getHighlightedComment(context, content, null), TextView.BufferType.SPANNABLE)
                    } else {
                        commentText.text = content
                    }
                    commentText.movementMethod = LinkMovementMethod.getInstance()
                    commentText.visibility = View.VISIBLE
                } else {
                    commentText.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Needs both vote views, otherwise it does nothing. Null stats or negative counts show as 0,
     * and 0 shows as empty text. For example, up=-1 gives "" with the zero-upvotes description,
     * and up=1200 is shown through IntegerUtils.formatNum.
     */
    private fun updateVoteViews(reactionStats: ReactionStats?, vote: String?) {
        if (thumbsUpCount != null && thumbsDownCount != null) {
            val resources = context.getResources()
            val upVoteCount = if (reactionStats != null && reactionStats.upVoteCount >= 0)
                reactionStats.upVoteCount else 0
            val downVoteCount = if (reactionStats != null && reactionStats.downVoteCount >= 0)
                reactionStats.downVoteCount else 0
            val upVoteCountStr = if (upVoteCount == 0) "" else IntegerUtils.formatNum(upVoteCount)

            thumbsUpCount.text = upVoteCountStr

            val upContentDesc = resources.getQuantityString(R.plurals.canvass_number_of_upvotes, upVoteCount, upVoteCount)
            thumbsUpCount.contentDescription = upContentDesc

            val downVoteCountStr = if (downVoteCount == 0) "" else IntegerUtils.formatNum(downVoteCount)
            thumbsDownCount.text = downVoteCountStr

            val downContentDesc = resources.getQuantityString(R.plurals.canvass_number_of_downvotes, downVoteCount, downVoteCount)
            thumbsDownCount.contentDescription = downContentDesc

            // The icons reflect the vote string, so callers must pass the message's current vote
            // together with its counts.
            ViewBindingUtils.setThumbsUpIcon(thumbsUpCount, vote)
            ViewBindingUtils.setThumbsDownIcon(thumbsDownCount, vote)
        }

    }
}
