/*
 * Renders a plain text comment row by running the shared MessageViewHolder update steps in a fixed
 * order. Each step uses the message, params, color, presence, listener and position from the bind
 * data. Abuse-reported messages end with the abuse confirmation string, and all others get their
 * text from setCommentsTextView.
 */
package com.yahoo.canvass.stream.ui.view.viewholder

import android.view.View
import com.bumptech.glide.RequestManager
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData

class TextMessageViewHolder(view: View, requestManager: RequestManager) : MessageViewHolder(view, requestManager) {

    override fun bind(viewHolderBindData: ViewHolderBindData) {
        super.bind(viewHolderBindData)

        val message = viewHolderBindData.message
        val canvassParams = viewHolderBindData.canvassParams
        val actionIconsClickedListener = viewHolderBindData.actionIconsClickedListener
        val position = viewHolderBindData.position
        val color = viewHolderBindData.color
        val messagePresence = viewHolderBindData.messagePresence

        super.highlightView(color)
        super.updateCommentsHeaderView(message, canvassParams)
        super.updateCommentsUserLabels(message!!, canvassParams)
        super.updateCommentsFooterView(message)
        super.updateCommentsTitleView(message, canvassParams)
        super.updateCommentsTypingIndicator(message, messagePresence)
        super.updateViewAllReplies(message)
        super.setupEventListeners(message, actionIconsClickedListener, position, canvassParams)
        // The text view is reset before the abuse check, so the confirmation path and the normal
        // text path both start from the same state
        super.resetCommentsTextView()

        // An abuse-reported message shows the abuse confirmation instead of its text
        val abuseReason = message.abuseReason
        if (!abuseReason.isNullOrBlank()) {
            commentText?.text = context.resources.getString(R.string.canvass_abuse_confirmation)
            commentText?.visibility = View.VISIBLE
            // Returning here means setCommentsTextView is never called for a reported message, so
            // its own text is not rendered
            return
        }
        super.setCommentsTextView(message, canvassParams, actionIconsClickedListener)

    }
}
