/*
 * Sets up a reply-toggle row for one comment once, when the object is built, and sends taps to one
 * of three callbacks passed in by the caller. The init block either hides the row or picks a
 * label, an arrow icon and a VisibilityState. That state is stored in a field and read later by
 * handleClick to choose which callback runs. A comment with a non-empty parentId counts as a
 * reply, with a baseline of 0 visible replies; any other comment has a baseline of 2. The progress
 * spinner appears only after a "view more" tap.
 */
package landaZo.core.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorInt

import landaZo.core.R
import landaZo.core.domain.model.Comment
import landaZo.core.utils.changeProgressColorDynamically

class ShowHideRepliesController(
    private val view: View,
    private val comment: Comment,
    private val isRepliesIgnoring: Boolean,
    @ColorInt private val brandColor: Int,
    val showMoreReplies: (() -> Unit),
    val hideReplies: (() -> Unit),
    val showHiddenContent: (() -> Unit)
) {

    /**
     * Set only in the two branches of init that keep the row visible, and read on every tap in
     * handleClick.
     */
    private lateinit var visibilityState: VisibilityState

    init {
        // The row starts visible, with the progress bar hidden and the arrow gone. The branches
        // below then hide the row again or show the arrow.
        view.visibility = View.VISIBLE

        view.findViewById<ProgressBar>(R.id.landazo_core_replies_progress).apply {
            visibility = View.GONE
        }
        val arrow = view.findViewById<ImageView>(R.id.landazo_core_arrow).apply { visibility = View.GONE }
        val viewMoreReplies = view.findViewById<TextView>(R.id.landazo_core_view_more_replies).apply {
            visibility = View.VISIBLE
        }

        // This baseline is subtracted from commentRepliesSize to count the replies beyond the
        // default. For example, a root comment with 5 replies has 5 - 2 = 3 extra replies.
        val repliesCountWithoutPagination = if (!comment.parentId.isNullOrEmpty()) {
            REPLY_COMMENT_DEFAULT_REPLIES_COUNT
        } else {
            ROOT_COMMENT_DEFAULT_REPLIES_COUNT
        }

        when {
            isRepliesIgnoring -> { // replies should be ignored
                view.visibility = View.GONE
            }
            // If replies were hidden, VIEW_HIDDEN wins over hasNext, so a tap reveals the hidden
            // content rather than loading the next page.
            comment.hasNext || comment.wasSomeRepliesHiden -> { // have "next" or "hidden content"
                viewMoreReplies.text = buildViewMoreText(comment, repliesCountWithoutPagination)
                arrow.visibility = View.VISIBLE
                arrow.setImageResource(R.drawable.landazo_core_ic_arrow_view)
                visibilityState = when {
                    comment.wasSomeRepliesHiden -> {
                        VisibilityState.VIEW_HIDDEN
                    }
                    else -> {
                        VisibilityState.VIEW
                    }
                }
            }
            // Reached only when everything is loaded and the count exceeds the baseline. For
            // example, a reply with commentRepliesSize 1 gives 1 - 0 = 1, which is not above 1, so
            // the singular "hide reply" text is used.
            !comment.hasNext && comment.commentRepliesSize > repliesCountWithoutPagination && !comment.wasSomeRepliesHiden -> {
                val replyText: String = if (!comment.parentId.isNullOrEmpty()) {
                    view.context.getString(
                        when {

                            comment.commentRepliesSize - repliesCountWithoutPagination > 1 -> R.string.landazo_core_hide_replies
                            else -> R.string.landazo_core_hide_reply
                        }
                    )
                } else {
                    view.context.getString(
                        when {

                            comment.commentRepliesSize - repliesCountWithoutPagination > 1 -> R.string.landazo_core_hide_previous_replies
                            else -> R.string.landazo_core_hide_previous_reply
                        }
                    )
                }
                viewMoreReplies.text = replyText
                arrow.visibility = View.VISIBLE
                arrow.setImageResource(R.drawable.landazo_core_ic_arrow_hide)
                visibilityState = VisibilityState.HIDE
            }
            else -> view.visibility = View.GONE
        }
        // The listener is attached in every case, including when the row was set to GONE.
        view.setOnClickListener {
            handleClick()
        }
    }

    private fun buildViewMoreText(comment: Comment, repliesCountWithoutPagination: Int): String {
        // Picks singular wording when at most one reply remains. With hasNext,
        // totalInnerRepliesCount 10 and 9 repliesIds, the result is 10 - 9 = 1, so singular. A
        // null repliesIds counts as 0.
        val shouldUseSignularSuffix = when {
            comment.hasNext && comment.totalInnerRepliesCount - (comment.repliesIds?.size
                ?: 0) <= 1 -> true

            comment.wasSomeRepliesHiden && comment.commentRepliesSize - repliesCountWithoutPagination <= 1 -> true

            else -> false
        }

        // Replies get "view more" wording, while root comments get "view more previous" wording.
        return if (!comment.parentId.isNullOrEmpty()) {
            view.context.getString(
                when {
                    shouldUseSignularSuffix -> R.string.landazo_core_view_more_reply
                    else -> R.string.landazo_core_view_more_replies
                }
            )
        } else {
            view.context.getString(
                when {
                    shouldUseSignularSuffix -> R.string.landazo_core_view_more_previous_reply
                    else -> R.string.landazo_core_view_more_previous_replies
                }
            )
        }
    }

    /**
     * For VIEW, the progress bar is tinted with brandColor and the arrow is swapped out for it
     * before showMoreReplies runs. The other two states only invoke their callback.
     */
    private fun handleClick() {
        when (visibilityState) {
            VisibilityState.VIEW -> {
                val progressBar = view.findViewById<ProgressBar>(R.id.landazo_core_replies_progress)
                changeProgressColorDynamically(progressBar, brandColor)
                progressBar.visibility = View.VISIBLE

                view.findViewById<ImageView>(R.id.landazo_core_arrow).visibility = View.GONE
                showMoreReplies.invoke()
            }
            VisibilityState.HIDE -> {
                hideReplies.invoke()
            }
            VisibilityState.VIEW_HIDDEN -> {
                showHiddenContent.invoke()
            }
        }
    }

    enum class VisibilityState {
        VIEW, HIDE, VIEW_HIDDEN
    }

    companion object {
        /**
         * Replies have no replies shown by default.
         */
        const val REPLY_COMMENT_DEFAULT_REPLIES_COUNT = 0
        /**
         * Root comments show two replies before any "view more" or "hide" choice is offered.
         */
        const val ROOT_COMMENT_DEFAULT_REPLIES_COUNT = 2
    }
}
